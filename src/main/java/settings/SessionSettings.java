package settings;

/** Static data of a session handed to the native component. */
public class SessionSettings {
}
