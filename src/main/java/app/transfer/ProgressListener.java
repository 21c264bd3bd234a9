/*
 * Receives progress records; onFinished does nothing unless it is overridden.
 */
package app.transfer;

public interface ProgressListener {
    default void onFinished(boolean finished) {
    }

    void onProgress(ProgressInfo progressInfo);
}
