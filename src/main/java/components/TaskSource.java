/*
 * Registers a ProviderListener to be told when a deferred value is ready.
 */
package components;

import deferred.Provider;

/** Calls the listener when the deferred value is available (at once if it already is). */
public interface TaskSource {
    void whenAvailable(Provider.ProviderListener listener);
}
