package app.worker;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class QueueWorker extends Thread {

    public final Function0<Unit> queue;

    public QueueWorker(Function0<Unit> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // Runs queue.invoke() on this thread, which ends when the call returns.
        queue.invoke();
    }

}
