package settings;

/** Settings data handed out by a settings provider. */
public class SettingsData {
}
