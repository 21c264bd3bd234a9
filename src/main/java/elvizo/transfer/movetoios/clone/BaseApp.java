/*
 * Gives each install a persistent user id and passes it to Firebase crash reporting and analytics,
 * then installs a default uncaught exception handler, registers an activity lifecycle tracker and
 * sets a few static settings used elsewhere. The base context is wrapped by MultiLanguageUtil
 * before any of this runs, so the whole Application context uses its language. The tracker counts
 * activities that are between start and stop. When SplashActivity is created with no activity
 * started, or as the task root, the tracker clears the app's launchPending flag.
 */
package elvizo.transfer.movetoios.clone;

import helper.IdHelper;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.emoji2.text.AppContextHolder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import elvizo.transfer.movetoios.clone.home.SplashActivity;

import app.consent.ConsentManager;

import java.util.Objects;

import policy.PolicyConfig;
import policy.PolicyInfo;



import app.language.MultiLanguageUtil;

import zc.PrefsHelper;

public class BaseApp extends Application {
    public boolean launchPending = true;

    /**
     * The id is read once and kept in preferences, so it stays the same across launches. Any
     * failure is printed and swallowed here, so onCreate still goes on to its later steps.
     */
    public final void initUserTracking() {
        try {
            // Load the user id from preferences, create a new one on first launch
            String userId = PrefsHelper.getStringPref(this, "cd_fb_user_id", "");
            // An empty string is the default read above, so emptiness marks a first launch or a
            // cleared preference.
            if (TextUtils.isEmpty(userId)) {
                userId = IdHelper.newId();
                PrefsHelper.putStringPref(this, "cd_fb_user_id", userId);
            }
            // Pass the user id to Firebase Crashlytics for crash reporting
            FirebaseCrashlytics.getInstance().setUserId(userId);
            // Pass the user id to Firebase Analytics
            FirebaseAnalytics.getInstance(this).setUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An exception in any step silently skips every step after it. For example, a failure
        // while building CrashHandler leaves the lifecycle tracker unregistered.
        try {
            initUserTracking();

            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            registerActivityLifecycleCallbacks(new ActivityStateTracker());

            PolicyConfig.getInstance().enabled = true;
            ConsentManager.policyInfo = PolicyInfo.create(null);
            AppContextHolder.context = this;
        } catch (Exception e) {
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(MultiLanguageUtil.wrapContext(base));
    }

    /**
     * Inner class, so it writes launchPending on the enclosing application.
     */
    public class ActivityStateTracker implements Application.ActivityLifecycleCallbacks {
        public int startedCount = 0;

        @Override
        public void onActivityStarted(Activity activity) {
            ++startedCount;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            --startedCount;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (activity instanceof SplashActivity) {
                // Creation comes before onActivityStarted for the same activity, so a count of
                // zero means no other activity of the app is currently started.
                if (startedCount == 0 || activity.isTaskRoot()) {
                    launchPending = false;
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
