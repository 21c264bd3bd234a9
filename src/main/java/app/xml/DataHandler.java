/*
 * Holds flags fixed at construction, usable wherever a ScopedHandler is expected.
 */
package app.xml;

/** A handler built with its flags. */
public final class DataHandler implements ScopedHandler {
    public final int flags;

    public DataHandler(int flags) {
        this.flags = flags;
    }
}
