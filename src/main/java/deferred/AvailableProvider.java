/*
 * Returns the value once a deferred Provider reports it ready.
 */
package deferred;

/** Gives the value once it is available. */
public interface AvailableProvider<T> {
    T get();
}
