/*
 * ProviderListener.onReady receives an AvailableProvider from which to read the value.
 */
package deferred;

/** A value that becomes available later; listeners are told when it is ready. */
public interface Provider<T> {
    interface ProviderListener {
        void onReady(AvailableProvider provider);
    }
}
