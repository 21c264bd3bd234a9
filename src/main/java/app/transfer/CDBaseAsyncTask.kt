package app.transfer

import app.transfer.stats.SelectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Background job with progress on the main thread. runTask runs on the IO dispatcher through
 * BackgroundTaskRunner; the listener then gets onFinished(true). Every task shares the scope on
 * SelectionState, created on first use.
 */
abstract class CDBaseAsyncTask {
    @JvmField
    var listener: ProgressListener? = null
    @JvmField
    var job: Job? = null

    fun startUpdates(progressListener: ProgressListener?) {
        listener = progressListener
        val selectionState = SelectionState.instance
        if (selectionState.scope == null) {
            selectionState.scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        }
        job = selectionState.scope?.launch { BackgroundTaskRunner(this@CDBaseAsyncTask).run() }
    }

    fun generate(progressListener: ProgressListener?) = startUpdates(progressListener)

    fun parse(progressListener: ProgressListener?) = startUpdates(progressListener)

    /**
     * Clears job, so a second call does nothing.
     */
    fun cancel() {
        job?.cancel()
        job = null
    }

    fun isInactive(scope: CoroutineScope): Boolean = !scope.isActive

    abstract suspend fun runTask(scope: CoroutineScope)

    /**
     * Hands progressInfo to the current listener on the main thread.
     */
    suspend fun emitProgress(progressInfo: ProgressInfo) {
        withContext(Dispatchers.Main) { listener?.onProgress(progressInfo) }
    }
}
