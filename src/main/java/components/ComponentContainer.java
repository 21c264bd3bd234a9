/*
 * Looks up by Class; the result comes back as an untyped Object.
 */
package components;

/** Looks up components by type. */
public interface ComponentContainer {
    Object get(Class<?> type);
}
