/*
 * Contract that takes an event name and an Android Bundle of parameters.
 */
package ta;

import android.os.Bundle;

/** Logs an analytics event on Crashlytics' behalf. */
public interface CrashlyticsLogger {
    void logCrashlyticsEvent(String name, Bundle params);
}
