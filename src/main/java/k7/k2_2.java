package k7;

import initialization.InitializationStatus;
import initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

/** Completion callback of the ads SDK client: marks the manager initialized and calls its listeners. */
public final class k2_2 {
    public final l2_2 manager;

    public k2_2(l2_2 manager) {
        this.manager = manager;
    }

    public void a() {
        ArrayList<OnInitializationCompleteListener> listeners;
        synchronized (manager.a) {
            manager.c = false;
            manager.d = true;
            listeners = new ArrayList<>(manager.b);
            manager.b.clear();
        }
        InitializationStatus status = manager.a();
        for (OnInitializationCompleteListener listener : listeners) {
            listener.onInitializationComplete(status);
        }
    }
}
