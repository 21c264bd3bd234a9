/*
 * A ScopedHandler whose only state is the flags given at construction.
 */
package app.xml;

/** A handler built with its flags. */
public final class TextHandler implements ScopedHandler {
    public final int flags;

    public TextHandler(int flags) {
        this.flags = flags;
    }
}
