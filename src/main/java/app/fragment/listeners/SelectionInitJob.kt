/*
 * Collects the selection fragment's view model state and hands three state types to
 * MediaSelectionFragment.updateSelectionUi. launch runs this in the view's lifecycle scope.
 * ItemUpdateState, ListState and FolderUpdateState all pass the same values: items, the select-all
 * flag, the selected count and the media type. Unlike the folder and recent collectors, this one
 * does no mediaType check of its own; the type is passed along instead. Every other state type
 * falls into else and is ignored.
 */
package app.fragment.listeners

import elvizo.transfer.movetoios.clone.home.fragment.MediaSelectionFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.media.selection.MediaStateWrapper
import app.media.selection.MediaStates

/**
 * Observes the selection view model's state and triggers UI updates.
 */
internal object SelectionInitJob {

    /**
     * collect suspends until the flow ends or the coroutine is cancelled, so run returns only
     * then.
     */
    suspend fun run(fragment: MediaSelectionFragment) {
        fragment.viewModel.state.collect(SelectionStateCollector(fragment))
    }

    /** Runs [run] in the scope of the fragment's current view, from loadData. */
    @JvmStatic
    fun launch(fragment: MediaSelectionFragment): Job =
        fragment.viewLifecycleOwner.lifecycleScope.launch { run(fragment) }

    class SelectionStateCollector(private val fragment: MediaSelectionFragment) : FlowCollector<MediaStateWrapper> {
        override suspend fun emit(value: MediaStateWrapper) {
            // All three handled branches make the same call with the same fields, so changing the
            // arguments means changing all three.
            when (val state = value.state) {
                is MediaStates.ItemUpdateState -> {
                    MediaSelectionFragment.updateSelectionUi(
                        fragment,
                        state.items,
                        state.isSelectAll,
                        state.selectedNumber,
                        state.mediaType
                    )
                }

                is MediaStates.ListState -> {
                    MediaSelectionFragment.updateSelectionUi(
                        fragment,
                        state.items,
                        state.isSelectAll,
                        state.selectedNumber,
                        state.mediaType
                    )
                }

                is MediaStates.FolderUpdateState -> {
                    MediaSelectionFragment.updateSelectionUi(
                        fragment,
                        state.items,
                        state.isSelectAll,
                        state.selectedNumber,
                        state.mediaType
                    )
                }

                else -> {}
            }
        }
    }
}
