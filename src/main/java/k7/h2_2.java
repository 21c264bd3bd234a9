package k7;

import android.content.Context;

import initialization.OnInitializationCompleteListener;

/** Runs the manager's initialization on a background executor. */
public final class h2_2 implements Runnable {
    public final l2_2 manager;
    public final Context context;
    public final OnInitializationCompleteListener listener;

    public h2_2(l2_2 manager, Context context, OnInitializationCompleteListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.d(context);
    }
}
