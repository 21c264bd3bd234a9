/*
 * A checked exception that wraps the cause of a failed result.
 */
package app.xml;

/** A result could not be had. */
public class ResultException extends Exception {
    public ResultException(Throwable cause) {
        super(cause);
    }
}
