package arch.core.executor;

import java.util.concurrent.Executor;

public class TaskExecutor extends android.support.v4.media.b_2 {
    /**
     * volatile so the double-checked getInstance never sees a partly built instance.
     */
    public static volatile TaskExecutor instance;

    /**
     * Public and mutable: replacing it redirects b, k and d for every caller.
     */
    public android.support.v4.media.b_2 delegate = new DefaultTaskExecutor();

    public static final Executor diskIoExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Looks up the singleton on each call, so it follows any change to delegate.
            TaskExecutor.getInstance().b(command);
        }
    };

    public static TaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor();
            }
        }
        return instance;
    }

    // Runs the task on the disk I/O pool.
    @Override
    public void b(Runnable runnable) {
        delegate.b(runnable);
    }

    // Posts the task to the main thread.
    @Override
    public void k(Runnable runnable) {
        delegate.k(runnable);
    }

    // Whether the caller is on the main thread.
    @Override
    public boolean d() {
        return delegate.d();
    }
}
