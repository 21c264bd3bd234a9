/*
 * Sends a caught throwable to the Android error log under a fixed tag, with its stack trace.
 */
package app.util;

import android.util.Log;

/**
 * Records errors that are caught and passed over.
 */
public class ErrorLogger {
    public static void logError(Throwable throwable) {
        Log.e("ActivityHelper", "caught", throwable);
    }
}
