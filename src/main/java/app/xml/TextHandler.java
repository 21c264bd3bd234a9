package app.xml;

/** A handler built with its flags. */
public final class TextHandler implements Handler2 {
    public final int flags;

    public TextHandler(int flags) {
        this.flags = flags;
    }
}
