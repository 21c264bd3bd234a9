/*
 * Wraps a default value, fixed at construction, held as a plain Object.
 */
package app.xml;

/** An ads SDK flag with its default value. */
public final class AdsFlag {
    public final Object value;

    public AdsFlag(Object value) {
        this.value = value;
    }
}
