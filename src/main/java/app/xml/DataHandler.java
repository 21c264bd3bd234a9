package app.xml;

/** A handler built with its flags. */
public final class DataHandler implements Handler2 {
    public final int flags;

    public DataHandler(int flags) {
        this.flags = flags;
    }
}
