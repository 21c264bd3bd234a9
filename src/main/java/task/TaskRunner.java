package task;

/**
 * Process-wide mark that the first-start content prompt of the main screen has been handled.
 */
public class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();

    public boolean running;

    public static TaskRunner getInstance() {
        return instance;
    }
}
