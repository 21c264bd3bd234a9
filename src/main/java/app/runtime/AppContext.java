package app.runtime;

/** Holder of the current flag value; no flag is switched on here. */
public final class AppContext {
    public static final AppContext INSTANCE = new AppContext();

    public AppContext current() {
        return this;
    }

    public Object value() {
        return Boolean.FALSE;
    }
}
