/*
 * Holds two shared executors: a fixed pool of twice the processor count (8 threads on 4 cores) and
 * a single-thread executor. Holder creates the instance lazily.
 */
package app.feedback;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static final ExecutorService poolExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    public static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    public static class Holder {
        public static final ThreadPools instance = new ThreadPools();
    }

    private ThreadPools() {
        new Handler(Looper.getMainLooper());
    }
}
