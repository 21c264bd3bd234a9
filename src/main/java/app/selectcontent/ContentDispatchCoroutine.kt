package app.selectcontent

import androidx.lifecycle.viewModelScope
import elvizo.transfer.movetoios.clone.home.fragment.content.ContentState
import kotlinx.coroutines.launch

/**
 * SelectContentViewModel 的 dispatch 协程：把 action 发射到 contentEvents。
 */
suspend fun SelectContentViewModel.dispatch(action: ContentState) {
    // Actions are emitted in the order this suspending call runs.
    contentEvents.emit(action)
}

/**
 * Non-suspending form for Java callers: the dispatch runs in the view model's scope.
 */
fun SelectContentViewModel.dispatchAsync(action: ContentState) {
    viewModelScope.launch {
        dispatch(action)
    }
}
