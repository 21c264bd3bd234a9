/*
 * Collects the recent fragment's view model state and refreshes its thumbnail list. launch ties
 * collection to the view's lifecycle. A ListState replaces the list data and sets the select-all
 * indicator. A FolderUpdateState redraws one position and sets the same indicator. Both act only
 * when the state's mediaType equals the fragment's, and every other state type is ignored.
 */
package app.fragment.listeners

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.media.selection.MediaStateWrapper
import app.media.selection.MediaStates

/**
 * Observes the recent view model's state and updates the thumbnail RecyclerView accordingly.
 */
internal object RecentInitJob {

    suspend fun run(fragment: MediaRecentFragment) {
        fragment.getViewModel().state.collect(RecentStateCollector(fragment))
    }

    /** Runs [run] in the scope of the fragment's current view, from loadData. */
    @JvmStatic
    fun launch(fragment: MediaRecentFragment): Job =
        fragment.viewLifecycleOwner.lifecycleScope.launch { run(fragment) }

    class RecentStateCollector(private val fragment: MediaRecentFragment) : FlowCollector<MediaStateWrapper> {
        override suspend fun emit(value: MediaStateWrapper) {
            when {
                value.state is MediaStates.ListState -> {
                    if (fragment.mediaType == value.state.mediaType) {
                        fragment.recyclerView?.setData(value.state.items)
                        fragment.selectAllImageView?.isSelected = value.state.isSelectAll
                    }
                }

                value.state is MediaStates.FolderUpdateState -> {
                    if (fragment.mediaType == value.state.mediaType) {
                        // adapter!! throws NullPointerException if the list has no adapter yet.
                        // Only the one row at the state's position is redrawn.
                        fragment.recyclerView?.let { it.adapter!!.notifyItemRangeChanged(value.state.position, 1) }
                        fragment.selectAllImageView?.isSelected = value.state.isSelectAll
                    }
                }
            }
        }
    }
}
