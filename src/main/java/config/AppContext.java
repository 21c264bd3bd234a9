package config;

/**
 * Container of the number FeedbackHelper supplies; it holds no value here.
 */
public class AppContext {
    public static final AppContext instance = new AppContext();

    public AppContext get() {
        return this;
    }

    public long getNumber() {
        return 0L;
    }
}
