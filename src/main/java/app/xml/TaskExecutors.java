/*
 * DIRECT runs each listener on the thread that triggers it, with no hand-off to another thread.
 */
package app.xml;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

/** Executors for task listeners. */
public final class TaskExecutors {
    public static final Executor DIRECT = MoreExecutors.directExecutor();
}
