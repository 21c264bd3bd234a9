/*
 * Each switch wraps a value fixed at construction. Both shown switches hold Boolean.FALSE, and
 * value() returns it as an Object, so callers must cast it.
 */
package app.xml;

/** Ads SDK switches: INIT_ON_BG_THREAD = initialize on a background thread, INIT_ON_SECOND_EXECUTOR = initialize on the second executor. */
public final class AdsSwitch {
    public static final AdsSwitch INIT_ON_BG_THREAD = new AdsSwitch(Boolean.FALSE);
    public static final AdsSwitch INIT_ON_SECOND_EXECUTOR = new AdsSwitch(Boolean.FALSE);

    private final Object value;

    public AdsSwitch(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }
}
