package app.xml;

/** Marks a provider object. */
public interface Provider {
}
