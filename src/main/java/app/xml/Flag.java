/*
 * A flag descriptor; ConfigHolder.Store returns this default value whenever the flag is read.
 */
package app.xml;

/** A flag with its default value. */
public final class Flag {
    public final Object defaultValue;

    public Flag(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
