/*
 * Runnable that finishes the manager's initialization when executed.
 */
package k7;

import android.content.Context;

import initialization.OnInitializationCompleteListener;

/** Runs the manager's initialization on a background executor. */
public final class BackgroundInitializer implements Runnable {
    public final MobileAdsSettingManager manager;
    public final Context context;
    public final OnInitializationCompleteListener listener;

    public BackgroundInitializer(MobileAdsSettingManager manager, Context context, OnInitializationCompleteListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // finishInitialization marks the manager initialized and calls every queued listener on
        // this executor thread.
        manager.finishInitialization(context);
    }
}
