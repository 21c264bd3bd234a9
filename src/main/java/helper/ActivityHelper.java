package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.feedback.DeviceUtils;

public class ActivityHelper {
    /**
     * False for a null activity and for one that is finishing or destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return DeviceUtils.isActivityAlive(activity);
    }

    /**
     * Same check as isActivityValid (MainActivity's name for it).
     */
    public static boolean isAlive(Activity activity) {
        return isActivityValid(activity);
    }

    /**
     * Same as startActivity (MainActivity's name for it).
     */
    public static void startSafely(Activity activity, Intent intent) {
        startActivity(activity, intent);
    }

    /**
     * Starts the activity and ignores a failure (no matching activity, finished context).
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
