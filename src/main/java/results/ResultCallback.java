/*
 * Runnable that keeps a holder object and an int kind, both fixed at construction, for use when it
 * is run.
 */
package results;

/** Runs when a task completes; holds the task's holder and the callback kind. */
public class ResultCallback implements Runnable {
    public final Object holder;
    public final int kind;

    public ResultCallback(Object holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
