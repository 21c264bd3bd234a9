/*
 * Builds one Settings instance with the object, so every getSettings() call returns that same
 * object with a session limit of 8.
 */
package cb;

/**
 * Settings controller: getSettings() gives the settings, whose sessionData holds the most custom
 * events kept per session.
 */
public class SettingsController implements SettingsProvider {
    public final Settings settings = new Settings(new SessionData(8));

    public Settings getSettings() {
        return settings;
    }

    public static final class Settings {
        public final SessionData sessionData;

        public Settings(SessionData sessionData) {
            this.sessionData = sessionData;
        }
    }

    /**
     * Immutable; the per-session limit is fixed when the settings are created.
     */
    public static final class SessionData {
        public final int maxCustomExceptionEvents;

        public SessionData(int maxCustomExceptionEvents) {
            this.maxCustomExceptionEvents = maxCustomExceptionEvents;
        }
    }
}
