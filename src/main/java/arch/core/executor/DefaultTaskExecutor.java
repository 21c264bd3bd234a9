package arch.core.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultTaskExecutor extends androidx.arch.core.executor.TaskExecutor {
    public final Object lock = new Object();

    /**
     * At most four disk tasks run at once; extra tasks queue. Threads are named arch_disk_io_0,
     * arch_disk_io_1 and so on.
     */
    public final ExecutorService diskIoExecutor = Executors.newFixedThreadPool(4,
            new ThreadFactory() {
                public final AtomicInteger counter = new AtomicInteger(0);

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName(String.format("arch_disk_io_%d", counter.getAndIncrement()));
                    return thread;
                }
            });

    /**
     * volatile for the double-checked creation in postToMainThread. It is created on first use, so
     * the main looper is touched only when needed.
     */
    public volatile Handler mainHandler;

    // Runs the task on the disk I/O pool.
    @Override
    public void executeOnDiskIO(Runnable runnable) {
        diskIoExecutor.execute(runnable);
    }

    // Posts the task to the main thread, creating the handler on first use.
    @Override
    public void postToMainThread(Runnable runnable) {
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = createMainHandler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    // Whether the caller is on the main thread.
    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Prefers an async handler, whose messages are not held back by synchronization barriers. API
     * 28 and up has a public factory. Older versions reach the hidden constructor by reflection.
     */
    public static Handler createMainHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper);
        }
        try {
            return Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                    .newInstance(looper, null, true);
        } catch (InstantiationException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException ignored) {
        }
        // If reflection fails, fall back to an ordinary synchronous handler, so posting still
        // works.
        return new Handler(looper);
    }
}
