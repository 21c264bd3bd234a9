/*
 * Asks the peer to become the target and, on the peer's reply, ends this state and switches the
 * host PeerSession to sending.
 */
package app.transfer;

public class TargetWaitTask implements TransferState {
    public TransferCallback callback;
    public MessageListener host;

    @Override
    public boolean onCommandReceived(String message) {
        callback.onStateFinished(true);
        ((PeerSession)host).startSending();
        // startSending has already run whatever the reply was; only the return value tells whether
        // the reply was "OK".
        return "OK".equals(message);
    }

    @Override
    public boolean onFileReceived(String path) {
        return true;
    }

    @Override
    public void onSendComplete() {
        callback.receiveCommand();
    }

    @Override
    public boolean accepts(String message) {
        return false;
    }

    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        this.callback.sendMessage("YOU_ARE_TARGET");
    }
}
