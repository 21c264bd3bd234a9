/*
 * Holds one MediaStates value; setState leaves this wrapper as it is and returns a fresh one
 * holding the given state.
 */
package app.media.selection

import mvi.ViewState

/**
 * The view state of MediaSelectionViewModel. Not a data class: every setState gives a new,
 * unequal wrapper, so the StateFlow never drops an update.
 */
class MediaStateWrapper(val state: MediaStates) : ViewState {
    fun setState(state: MediaStates): MediaStateWrapper = MediaStateWrapper(state)
}
