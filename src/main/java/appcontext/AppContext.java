package appcontext;

/** Holder of the current flag value; no flag is switched on here. */
public final class AppContext {
    public static final AppContext instance = new AppContext();

    public AppContext get() {
        return this;
    }

    public Object getValue() {
        return Boolean.FALSE;
    }
}
