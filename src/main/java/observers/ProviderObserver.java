/*
 * Listener that runs once a deferred provider reports ready. It logs a debug line under the
 * FirebaseCrashlytics tag when that level is enabled, then stores the provided object, cast to
 * NativeSessionController, in the manager's delegate.
 */
package observers;

import android.util.Log;

import app.crashlytics.nativesession.NativeSessionController;
import app.crashlytics.nativesession.NativeSessionManager;

import deferred.AvailableProvider;
import deferred.Provider;

/** Hands the native component to the manager as soon as it is available. */
public final class ProviderObserver implements Provider.ProviderListener {
    public final NativeSessionManager manager;

    public ProviderObserver(NativeSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReady(AvailableProvider provider) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // The cast throws ClassCastException if the provider supplies any other type.
        manager.delegate.set((NativeSessionController) provider.get());
    }
}
