package cb;

/** Gives the current Crashlytics settings. */
public interface SettingsProvider {
}
