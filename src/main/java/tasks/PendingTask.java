/*
 * Contract that reports a task's success, its cancellation and its exception.
 */
package tasks;

/** A task that completes with a result or an exception. */
public interface PendingTask {
    boolean isSuccessful();

    boolean isCanceled();

    Exception getException();
}
