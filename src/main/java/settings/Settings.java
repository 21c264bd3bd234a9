/*
 * Immutable value holding an expiry instant in milliseconds, a version number and a cache duration
 * in seconds, all set once by the constructor.
 */
package settings;

/** Crashlytics settings: when they expire and their format version. */
public class Settings {
    public final long expiresAtMillis;
    public final int settingsVersion;
    public final int cacheDurationSeconds;

    public Settings(long expiresAtMillis, int settingsVersion, int cacheDurationSeconds) {
        this.expiresAtMillis = expiresAtMillis;
        this.settingsVersion = settingsVersion;
        this.cacheDurationSeconds = cacheDurationSeconds;
    }
}
