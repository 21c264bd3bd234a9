package cb;

/** Gives the current Crashlytics settings. */
public interface f_2 {
}
