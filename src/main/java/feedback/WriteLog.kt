/*
 * Fire-and-forget log writer: it returns at once and runs WriteLogCoroutine in GlobalScope, so the
 * write is not cancelled along with any screen.
 */
package feedback

import android.content.Context
import app.feedback.WriteLogCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Appends one encoded line to the named log file under cache/crash/, on the IO dispatcher.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun writeLog(context: Context, fileName: String, message: String) {
    GlobalScope.launch(Dispatchers.IO) {
        WriteLogCoroutine(context, fileName, message, null).invoke(this, null)
    }
}
