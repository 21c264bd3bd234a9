package app.transfer;

/**
 * One step of the line protocol of a TransferActivity. A responder is chosen by accepts(command)
 * and started with start(callback); then replies (lines), received blocks or files, and the end
 * of each own send are handed to it until it calls onStateFinished.
 */
public interface TransferState {
    boolean accepts(String command);

    void start(TransferCallback callback);

    boolean onCommandReceived(String command);

    boolean onDataReceived(String path);

    void onSendComplete();
}
