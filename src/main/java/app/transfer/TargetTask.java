/*
 * Answers the peer's YOU_ARE_TARGET request with "OK" and, once that reply has been sent, turns
 * the host PeerSession into the receiving side.
 */
package app.transfer;

import java.util.Objects;

public class TargetTask implements TransferState {
    public TransferCallback callback;
    public MessageListener host;

    @Override
    public boolean onCommandReceived(String message) {
        return true;
    }

    @Override
    public boolean onFileReceived(String path) {
        return true;
    }

    /**
     * The session becomes the manager's active session and transferType becomes 2 before
     * updateConnectionState and startReceiving run. host must be a PeerSession whose host is a
     * ConnectionManager with a mainActivity, otherwise the casts or requireNonNull throw.
     */
    @Override
    public void onSendComplete() {
        callback.onStateFinished(true);
        ((PeerSession) host).isTarget = true;
        ((PeerSession) host).phase = 2;
        ((ConnectionManager)((PeerSession) host).host).activeSession = (PeerSession) host;
        Objects.requireNonNull(((ConnectionManager)((PeerSession) host).host).mainActivity);
        // transferType 2 makes the advertised service name read "receive", and it is written as
        // transfer_type.
        TransferSession.SessionHolder.instance.transferType = 2;
        ((PeerSession) host).updateConnectionState();
        ((PeerSession) host).startReceiving();
    }

    @Override
    public boolean accepts(String message) {
        return message.equalsIgnoreCase("YOU_ARE_TARGET");
    }

    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        this.callback.sendMessage("OK");
    }
}
