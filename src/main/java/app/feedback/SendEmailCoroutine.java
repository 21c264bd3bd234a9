/*
 * Coroutine body that performs the email step of feedback. It reads the app name string,
 * serialises the diagnostics JSON and locates the crash directory, then passes them with a fixed
 * recipient to SendEmailCallback.sendEmail. There are no suspension points, so once started it
 * runs straight through on the dispatcher that launched it.
 */
package app.feedback;

import android.content.Context;

import kotlin.ResultKt;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.common.utils.CDFileProvider;

import java.io.File;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import mail.SendEmailCallback;

@DebugMetadata(c = "elvizo.transfer.movetoios.clone.common.utils.FeedbackUtil$Companion$getFeedbackListener$1$sendEmail$1", f = "FeedbackUtil.kt", l = {}, m = "invokeSuspend")
public final class SendEmailCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final SendEmailCallback callback;
    public final JSONObject jsonObject;

    public SendEmailCoroutine(SendEmailCallback sendEmailCallback, Context context, JSONObject jSONObject, Continuation<? super SendEmailCoroutine> continuation) {
        // 2 is the arity SuspendLambda needs for a Function2 body; continuation is the completion
        // that is notified when the body returns.
        super(2, (Continuation) continuation);
        this.callback = sendEmailCallback;
        this.context = context;
        this.jsonObject = jSONObject;
    }

    // Builds a fresh instance carrying the same callback, context and JSON, bound to the given
    // continuation. The coroutine builder runs this copy, not the instance passed to launch.
    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SendEmailCoroutine(this.callback, this.context, this.jsonObject, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any work is done.
        ResultKt.throwOnFailure(obj);
        SendEmailCallback sendEmailCallback = this.callback;
        String appName = this.context.getString(R.string.copy_data_app_name);
        Intrinsics.checkNotNullExpressionValue(appName, "context.getString(R.string.copy_data_app_name)");
        String json = this.jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(json, "jsonObject.toString()");
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "context");
        // Same directory as LogUtil.getCrashDir: cache/crash under device-protected storage,
        // created if absent.
        Context deviceProtectedContext = CDFileProvider.toDeviceProtectedContext(context);
        File file = new File(deviceProtectedContext.getCacheDir().getAbsolutePath() + "/crash/");
        if (!file.exists()) {
            file.mkdirs();
        }
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
        sendEmailCallback.sendEmail(" support@app.example", appName, json, absolutePath);
        return Unit.INSTANCE;
    }

    // Runs the body synchronously on a new instance without dispatching, and always returns Unit.
    @Override
    public Object invoke(Object obj, Object obj2) {
        SendEmailCoroutine coroutine = new SendEmailCoroutine(this.callback, this.context, this.jsonObject, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
