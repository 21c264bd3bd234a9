/*
 * Each writeTo call adds this object's data to the given MessageBuilder.
 */
package app.xml;

/** Writes itself into a message builder. */
public interface Writable {
    void writeTo(MessageBuilder builder);
}
