/*
 * Handler that PeerSession.selectState picks for an EXIT command. It replies OK and, once that
 * reply has been written, detaches and releases the session; commands or files that arrive in the
 * meantime are accepted and ignored.
 */
package app.transfer;

/**
 * Answers a peer's EXIT, sent when it leaves without transferring: OK, then this connection's
 * resources are released.
 */
public class ExitState implements TransferState {
    public PeerSession session;
    public TransferCallback callback;

    @Override
    public boolean accepts(String command) {
        return command.equalsIgnoreCase("EXIT");
    }

    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        callback.sendMessage("OK");
    }

    @Override
    public boolean onCommandReceived(String command) {
        return true;
    }

    @Override
    public boolean onFileReceived(String path) {
        return true;
    }

    @Override
    public void onSendComplete() {
        // Runs only after the OK has been written, so the reply goes out before the reader and
        // writer are closed. The host must be a ConnectionManager.
        session.state = null;
        ((ConnectionManager) session.host).sessions.remove(session);
        session.releaseResources();
    }
}
