/*
 * current() returns the singleton itself, and value() is always Boolean.FALSE.
 */
package r8;

/** Measurement flag holder: INSTANCE.current().value() reads the flag. */
public final class MeasurementFlags {
    public static final MeasurementFlags INSTANCE = new MeasurementFlags();

    public MeasurementFlags current() {
        return this;
    }

    public Object value() {
        return Boolean.FALSE;
    }
}
