/*
 * Wrapper around Context.startActivity that never lets the launch throw to the caller.
 */
package helper;

import android.content.Context;
import android.content.Intent;

public class ActivityHelper {
    /**
     * Starts the activity and ignores a failure (no matching activity, finished context).
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // The caller gets no signal that nothing was started.
            e.printStackTrace();
        }
    }
}
