package app.transfer;

/**
 * Receives the ProgressInfo events emitted through TransferTask.emitProgress.
 */
public interface ProgressListener {
    void onFinished(boolean finished);

    void onProgress(ProgressInfo progressInfo);
}
