/*
 * One shared instance; get returns that same object and getValue always returns Boolean.FALSE as
 * an Object.
 */
package app.runtime;

/** Holder of the current flag value; no flag is switched on here. */
public final class FlagValueHolder {
    public static final FlagValueHolder instance = new FlagValueHolder();

    public FlagValueHolder get() {
        return this;
    }

    public Object getValue() {
        return Boolean.FALSE;
    }
}
