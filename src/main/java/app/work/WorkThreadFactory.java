package app.work;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that names its threads with a prefix and a running count.
 */
public class WorkThreadFactory implements ThreadFactory {

    public final boolean daemon;
    public final AtomicInteger threadCount;


    public WorkThreadFactory(androidx.work.Configuration configuration, boolean daemon) {
        this.daemon = daemon;
        threadCount = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The daemon flag only picks the name prefix; threads are not marked daemon. Numbering
        // starts at 1, e.g. WM.task-1.
        String prefix = daemon ? "WM.task-" : "androidx.work-";
        int threadNumber = threadCount.incrementAndGet();
        return new Thread(runnable, prefix + threadNumber);
    }
}
