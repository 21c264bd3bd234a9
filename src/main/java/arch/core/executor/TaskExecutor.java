package arch.core.executor;

import java.util.concurrent.Executor;

public class TaskExecutor extends androidx.arch.core.executor.TaskExecutor {
    /**
     * volatile so the double-checked getInstance never sees a partly built instance.
     */
    public static volatile TaskExecutor instance;

    /**
     * Public and mutable: replacing it redirects executeOnDiskIO, postToMainThread and
     * isMainThread for every caller.
     */
    public androidx.arch.core.executor.TaskExecutor delegate = new DefaultTaskExecutor();

    public static final Executor diskIoExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Looks up the singleton on each call, so it follows any change to delegate.
            TaskExecutor.getInstance().executeOnDiskIO(command);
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
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    // Posts the task to the main thread.
    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

    // Whether the caller is on the main thread.
    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }
}
