/*
 * Forwards messages to the Android log at debug, error and warn levels, all under one fixed tag;
 * the variants that take a throwable include its stack trace.
 */
package app.xml;

import android.util.Log;

/** Ads SDK logger. */
public final class AdsLog {
    private static final String TAG = "Ads";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void warn(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
