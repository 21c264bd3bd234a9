package app.transfer;

/**
 * Answers a peer's "QUIT" with "OK". In onSendComplete it finishes successfully and posts code 7. host
 * must be set before onSendComplete().
 */
public class QuitHandler implements TransferState {
    public HostListener host;
    public TransferCallback callback;

    @Override
    public boolean accepts(String command) {
        return command.equalsIgnoreCase("QUIT");
    }



    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        callback.sendMessage("OK");
    }

    @Override
    public void onSendComplete() {
        this.callback.onStateFinished(true);
        ProgressInfo progressInfo = new ProgressInfo();
        progressInfo.code = 7;
        this.host.handleMessage(progressInfo);
    }

    @Override
    public boolean onCommandReceived(String reply) {
        return true;
    }

    @Override
    public boolean onFileReceived(String path) {
        return true;
    }
}
