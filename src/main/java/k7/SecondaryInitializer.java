/*
 * Runnable that also carries a type value; running it finishes the manager's initialization and
 * notifies the queued listeners on the executing thread, as BackgroundInitializer does.
 */
package k7;

import android.content.Context;

import initialization.OnInitializationCompleteListener;

/** Runs the manager's initialization on the second executor. */
public final class SecondaryInitializer implements Runnable {
    public final MobileAdsSettingManager manager;
    public final Context context;
    public final OnInitializationCompleteListener listener;
    public final int type;

    public SecondaryInitializer(MobileAdsSettingManager manager, Context context, OnInitializationCompleteListener listener, int type) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void run() {
        manager.finishInitialization(context);
    }
}
