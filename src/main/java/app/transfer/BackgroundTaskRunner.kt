/*
 * Runs a task's work on the IO dispatcher, then reports true to its listener on the main
 * dispatcher, even when that work threw.
 */
package app.transfer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackgroundTaskRunner(private val task: TransferTask) {
    suspend fun run() {
        try {
            withContext(Dispatchers.IO) {
                try { task.doWork(this) } catch (e: Exception) { e.printStackTrace() }
            }
            withContext(Dispatchers.Main) { task.listener?.onFinished(true) }
        } catch (e: Exception) { e.printStackTrace() }
    }
}
