package app.transfer;

/**
 * Answers a peer's "QUIT" with "OK". On advance it finishes successfully and posts code 7. host
 * must be set before advance().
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
    public void advance() {
        this.callback.onStateFinished(true);
        ProgressInfo progressInfo = new ProgressInfo();
        progressInfo.code = 7;
        this.host.handleMessage(progressInfo);
    }

    @Override
    public boolean handleReply(String reply) {
        return true;
    }

    @Override
    public boolean handleFile(String path) {
        return true;
    }
}
