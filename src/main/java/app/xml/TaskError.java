/*
 * Immutable holder of the int code that explains a failed start.
 */
package app.xml;

/** Why a task could not start. */
public class TaskError {
    public final int code;

    public TaskError(int code) {
        this.code = code;
    }
}
