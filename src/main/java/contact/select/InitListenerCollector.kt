/*
 * Collects the view model's uiState while the fragment's view is at least STARTED and applies each
 * state to the list and the loading view. The outer invokeSuspend starts a fresh collection each
 * time the view reaches STARTED, and ContactDataCollector hands each distinct state to
 * ContactDataEmitter. A loadSuccess replaces the adapter's items and recounts totalCount before
 * refreshing the title and select-all state, while ShowLoading only toggles loadingAnimView.
 */
package contact.select

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import elvizo.transfer.movetoios.clone.home.fragment.contact.SelectContactFragment
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

class InitListenerCollector(private val fragment: SelectContactFragment) {

    class ContactDataCollector(private val fragment: SelectContactFragment) {

        suspend fun invokeSuspend() {
            try {
                // uiState replays its last two values, so every restart re-applies the latest list
                // and loading flag. distinctUntilChanged then skips a state equal to the one just
                // before it.
                fragment.viewModel.uiState
                    .distinctUntilChanged()
                    .collect(ContactDataEmitter(fragment))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        class ContactDataEmitter<T>(private val fragment: SelectContactFragment) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                val uiState = value as SelectContactFragment.UiState
                if (uiState is SelectContactFragment.UiState.loadSuccess) {
                    val datas = uiState.datas
                    val adapter = fragment.getAdapter()
                    // Each loadSuccess replaces the whole list, so items from an earlier load
                    // never mix with the new ones.
                    adapter.datas.clear()
                    adapter.notifyDataSetChanged()
                    adapter.datas.addAll(datas)
                    adapter.notifyDataSetChanged()
                    // Only items of type 1 are counted, afresh for each load.
                    adapter.totalCount = 0
                    for (item in adapter.datas) {
                        if (item.showType == SelectContactFragment.ContactAdapter.TYPE_CONTENT) {
                            adapter.totalCount++
                        }
                    }
                    // Both run only after the list and totalCount have been replaced.
                    fragment.updateTitleAndDone()
                    fragment.updateSelectAllState()
                    return
                }
                if (uiState is SelectContactFragment.UiState.ShowLoading) {
                    fragment.loadingAnimView.setVisibility(
                        if (uiState.showLoading) View.VISIBLE else View.GONE
                    )
                }
            }
        }
    }

    suspend fun invokeSuspend() {
        val lifecycleOwner = fragment.viewLifecycleOwner
        val collector = ContactDataCollector(fragment)
        // This suspends until the view lifecycle is destroyed. It cancels the block below STARTED
        // and relaunches it on the next STARTED.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collector.invokeSuspend()
        }
    }
}
