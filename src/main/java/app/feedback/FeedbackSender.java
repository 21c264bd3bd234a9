/*
 * Collects diagnostic values for a feedback email and hands the send off to a coroutine on the
 * main dispatcher. It also wraps the feedback screen's context with the app's language setting.
 * sendFeedback logs a click event, fills a JSONObject and launches SendEmailCoroutine with the
 * callback, context and JSON. The email itself is sent inside that coroutine.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AdsAndEventHelpers;

import java.util.TimeZone;

import org.json.JSONObject;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.feedback3.FeedbackHook;
import app.language.MultiLanguageUtil;
import mail.SendEmailCallback;
import zc.PrefsHelper;

/**
 * Sender handed to FeedbackActivity through a static field. sendFeedback gathers diagnostics into JSON and
 * starts the email send.
 */
public final class FeedbackSender extends FeedbackHook {
    /**
     * A checked JSONException from put leaves through sneakyThrow unchanged, because the
     * overridden signature declares none. The installer lookup has its own catch, so a failure
     * there records an empty string and the remaining fields are still filled.
     */
    @Override
    public void sendFeedback(Context context, SendEmailCallback sendEmailCallback) {
        try {
            AdsAndEventHelpers.logEvent(context, "feedback_send_click", "");
            JSONObject diagnostics = new JSONObject();
            diagnostics.put("NativeFirebaseID", PrefsHelper.getStringPref(context, "cd_fb_user_id", ""));
            // Crash stats are written as count:lastTime pairs; for example, a count of 2 gives a
            // value starting "2:".
            diagnostics.put("ADCrash", CrashStats.getCrashVo(context).adCrashNum + ":" + CrashStats.getCrashVo(context).adLastCrashTime);
            diagnostics.put("DBCrash", CrashStats.getCrashVo(context).dbCrashNum + ":" + CrashStats.getCrashVo(context).dbLastCrashTime);
            try {
                String installingPkg = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                if (TextUtils.isEmpty(installingPkg)) {
                    installingPkg = "";
                }
                diagnostics.put("InstallerFrom", installingPkg);
            } catch (Exception e) {
                e.printStackTrace();
                diagnostics.put("InstallerFrom", "");
            }
            // The short name without daylight time, for example "GMT+08:00".
            diagnostics.put("TimeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            diagnostics.put("AppVersion", DeviceUtils.getAppVersion(context));
            GlobalScope globalScope = GlobalScope.INSTANCE;
            // Dispatchers.Main with DEFAULT start posts the work, so sendFeedback returns before
            // the email callback runs on the main thread.
            BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new SendEmailCoroutine(sendEmailCallback, context, diagnostics, null));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public Context wrapBaseContext(Context context) {
        return MultiLanguageUtil.INSTANCE.wrapContext(context);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
