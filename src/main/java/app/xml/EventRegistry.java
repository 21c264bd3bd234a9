/*
 * A single mutable static int shared by all callers, starting at zero.
 */
package app.xml;

/** Registry of event types; index is the current one. */
public final class EventRegistry {
    public static int index;
}
