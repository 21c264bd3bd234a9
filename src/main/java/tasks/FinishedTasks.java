/*
 * Makes a task that is already done and has failed: it reports neither success nor cancellation,
 * and returns the given exception.
 */
package tasks;

/** Builds already finished tasks. */
public final class FinishedTasks {
    /** A task that has failed with the given exception. */
    public static PendingTask forException(final Exception exception) {
        // The exception is captured as given, so getException returns exactly that object,
        // including null.
        return new PendingTask() {
            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Exception getException() {
                return exception;
            }
        };
    }
}
