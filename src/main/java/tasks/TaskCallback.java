/*
 * Contract called with a completed task; it returns an untyped result for the next step.
 */
package tasks;

/** Runs when a task completes; returns the next result. */
public interface TaskCallback {
    Object onComplete(PendingTask task);
}
