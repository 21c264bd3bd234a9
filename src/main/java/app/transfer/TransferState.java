/*
 * Every method except start has a default: no command is accepted, every reply and received file
 * returns true, and the end of a send is ignored.
 */
package app.transfer;

/**
 * One step of the line protocol of a PeerSession. A responder is chosen by accepts(command)
 * and started with start(callback); then replies (lines), received blocks or files, and the end
 * of each own send are handed to it until it calls onStateFinished.
 */
public interface TransferState {
    default boolean accepts(String command) {
        return false;
    }

    void start(TransferCallback callback);

    default boolean onCommandReceived(String command) {
        return true;
    }

    default boolean onFileReceived(String path) {
        return true;
    }

    default void onSendComplete() {
    }
}
