/*
 * Immutable holder of the int type code passed at construction.
 */
package app.xml;

/** A factory built with its type code. */
public final class SerialFactory {
    public final int type;

    public SerialFactory(int type) {
        this.type = type;
    }
}
