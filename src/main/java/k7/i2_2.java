package k7;

import android.content.Context;

import initialization.OnInitializationCompleteListener;

/** Runs the manager's initialization on the second executor. */
public final class i2_2 implements Runnable {
    public final l2_2 manager;
    public final Context context;
    public final OnInitializationCompleteListener listener;
    public final int type;

    public i2_2(l2_2 manager, Context context, OnInitializationCompleteListener listener, int type) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void run() {
        manager.d(context);
    }
}
