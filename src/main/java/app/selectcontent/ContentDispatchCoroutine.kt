package app.selectcontent

import elvizo.transfer.movetoios.clone.home.fragment.content.ContentState

/**
 * SelectContentViewModel 的 dispatch 协程：把 action 发射到 contentEvents。
 */
suspend fun SelectContentViewModel.dispatch(action: ContentState) {
    // Actions are emitted in the order this suspending call runs.
    contentEvents.emit(action)
}
