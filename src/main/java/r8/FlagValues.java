/*
 * current() hands back the same instance, so any chain of calls ends in Boolean.FALSE.
 */
package r8;

/** Flag holder: INSTANCE is the shared instance, current() its current flags, value() one flag value. */
public final class FlagValues {
    public static final FlagValues INSTANCE = new FlagValues();

    public FlagValues current() {
        return this;
    }

    public Object value() {
        return Boolean.FALSE;
    }
}
