/*
 * A Task that already carries the TaskError it failed with, fixed at construction.
 */
package app.xml;

/** A task that failed at once. */
public class FailedTask extends Task {
    public final TaskError error;

    public FailedTask(TaskError error) {
        this.error = error;
    }
}
