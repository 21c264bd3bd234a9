/*
 * Each listener is stored together with its executor in two parallel lists, so entry i of one
 * belongs to entry i of the other.
 */
package app.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A task whose listeners run, each on its executor, when it completes. */
public class TaskFuture extends Task {
    public final Listeners listeners = new Listeners();

    public static final class Listeners {
        private final List<Runnable> runnables = new ArrayList<>();
        private final List<Executor> executors = new ArrayList<>();

        /**
         * Synchronized so that concurrent adds cannot interleave and misalign the two lists; the
         * same runnable added twice is kept twice.
         */
        public synchronized void addListener(Runnable runnable, Executor executor) {
            runnables.add(runnable);
            executors.add(executor);
        }
    }
}
