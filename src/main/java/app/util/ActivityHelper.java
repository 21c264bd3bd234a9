package app.util;

import android.util.Log;

/**
 * Records errors that are caught and passed over.
 */
public class ActivityHelper {
    public static void logError(Throwable throwable) {
        Log.e("ActivityHelper", "caught", throwable);
    }

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    public static boolean isAlive(android.app.Activity activity) {
        return app.feedback.DeviceUtils.isActivityAlive(activity);
    }
}
