/*
 * Carries a Status with a failed call. The message joins the code and the text, so Status(404,
 * "Not found") reads "404: Not found".
 */
package api;

/** A failed service call with its status. */
public class ServiceException extends Exception {
    public final Status status;

    public ServiceException(Status status) {
        // status is dereferenced before the field is assigned, so a null status throws here.
        super(status.code + ": " + status.message);
        this.status = status;
    }

    public static final class Status {
        public final int code;
        public final String message;

        public Status(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
