/*
 * Appends one timestamped message to a named log file in the crash directory, Base64-encoding each
 * line before writing. invokeSuspend gets the file through LogUtil.getLogFile, which also resets
 * it once it passes the size limit, and opens it in append mode. It builds "timestamp message\n",
 * encodes the UTF-8 bytes and writes the ASCII result. Write failures are printed and swallowed;
 * only an IOException from closing the stream escapes.
 */
package app.feedback;

import android.content.Context;
import android.util.Base64;

import kotlin.ResultKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

@DebugMetadata(c = "elvizo.transfer.movetoios.clone.common.utils.LogUtil$Companion$logToFile$1", f = "LogUtil.kt", l = {}, m = "invokeSuspend")
public final class WriteLogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String fileName;
    public final String message;

    public WriteLogCoroutine(Context context, String fileName, String message, Continuation<? super WriteLogCoroutine> continuation) {
        // 2 is the Function2 arity; continuation is the completion resumed after the write.
        super(2, (Continuation) continuation);
        this.context = context;
        this.fileName = fileName;
        this.message = message;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new WriteLogCoroutine(this.context, this.fileName, this.message, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        FileOutputStream fileOutputStream = null;
        try {
            try {
                File logFile = LogUtil.companion.getLogFile(this.context, this.fileName);
                // getLogFile returns a File even when preparing it failed, so nothing is written
                // if the file is still absent.
                if (logFile.exists()) {
                    fileOutputStream = new FileOutputStream(logFile, true);
                    StringBuilder sb = new StringBuilder();
                    sb.append(LogUtil.LogUtilCompanion.currentTimestamp(LogUtil.companion));
                    sb.append(' ');
                    sb.append(this.message);
                    sb.append('\n');
                    String line = sb.toString();
                    Intrinsics.checkNotNullParameter(line, "msg");
                    byte[] bytes = line.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    // Base64.DEFAULT wraps at 76 characters and ends with a newline, which
                    // separates entries in the file. For example, a 10-byte line becomes 16 Base64
                    // characters plus that newline.
                    String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                    Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(msg.toByteArray(), Base64.DEFAULT)");
                    Charset charset = Charsets.UTF_8;
                    byte[] encodedBytes = encoded.getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(encodedBytes, "this as java.lang.String).getBytes(charset)");
                    fileOutputStream.write(encodedBytes);
                    fileOutputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            } finally {
                // Close runs in finally, outside the inner catches, so an IOException here reaches
                // the outer catch and is rethrown.
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        } catch (IOException e3) {
            throw sneakyThrow(e3);
        }
        return Unit.INSTANCE;
    }

    // Runs the body directly on a new instance, without dispatching, and returns Unit.
    @Override
    public Object invoke(Object obj, Object obj2) {
        WriteLogCoroutine coroutine = new WriteLogCoroutine(this.context, this.fileName, this.message, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
