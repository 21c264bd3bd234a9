package app.runtime;

/** Holder of the current flag value; no flag is switched on here. */
public final class FlagValueHolder {
    public static final FlagValueHolder INSTANCE = new FlagValueHolder();

    public FlagValueHolder current() {
        return this;
    }

    public Object value() {
        return Boolean.FALSE;
    }
}
