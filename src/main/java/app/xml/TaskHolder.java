/*
 * Groups the request, Worker and TaskFuture of one task; the future is created once and never
 * replaced.
 */
package app.xml;

/** A task's state under its lock: 1 ready, 2 running. */
public class TaskHolder {
    public final Object lock = new Object();
    public int state;
    public boolean started;
    public Request request;
    public Worker worker;
    public final TaskFuture future = new TaskFuture();

    public interface Worker {
        void begin();
    }
}
