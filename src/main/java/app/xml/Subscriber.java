package app.xml;

/** A subscriber to events. */
public interface Subscriber {
}
