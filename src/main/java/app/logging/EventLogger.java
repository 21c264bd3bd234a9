/*
 * Process-wide singleton logger. Both methods ignore the context and write to android.util.Log:
 * info lines for messages, error lines with the stack trace for throwables.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

/**
 * Debug logger of the ad and consent layer: lines go to the system log under the tag "AdLog".
 */
public class EventLogger {
    private static final EventLogger logger = new EventLogger();

    public static EventLogger getLogger() {
        return logger;
    }

    public void log(Context context, String message) {
        Log.i("AdLog", message);
    }

    public void logError(Context context, Throwable throwable) {
        Log.e("AdLog", String.valueOf(throwable), throwable);
    }
}
