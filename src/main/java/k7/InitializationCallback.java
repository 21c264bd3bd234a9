/*
 * Completion step that flips the manager's state flags and drains its listener queue.
 */
package k7;

import initialization.InitializationStatus;
import initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

/** Completion callback of the ads SDK client: marks the manager initialized and calls its listeners. */
public final class InitializationCallback {
    public final MobileAdsSettingManager manager;

    public InitializationCallback(MobileAdsSettingManager manager) {
        this.manager = manager;
    }

    public void onInitialized() {
        ArrayList<OnInitializationCompleteListener> listeners;
        synchronized (manager.listenerLock) {
            manager.isInitializing = false;
            manager.isInitialized = true;
            // The queue is copied and cleared under the lock, so each listener is called once; the
            // calls then run outside the lock, where a listener can call back into the manager
            // without blocking on it.
            listeners = new ArrayList<>(manager.listeners);
            manager.listeners.clear();
        }
        // The status is fetched after the flags are set, so listeners see a manager that has
        // finished.
        InitializationStatus status = manager.getInitializationStatus();
        for (OnInitializationCompleteListener listener : listeners) {
            listener.onInitializationComplete(status);
        }
    }
}
