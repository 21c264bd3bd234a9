package app.worker;

import ee.k_2;

import oe.a_2;

public final class QueueWorker extends Thread {

    public final a_2<k_2> queue;

    public QueueWorker(a_2<k_2> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // Runs queue.c() on this thread, which ends when the call returns.
        queue.c();
    }

}
