package app.transfer;

/**
 * Answers a peer's "QUIT" with "OK". On advance it finishes successfully and posts code 7. queue
 * must be set before advance().
 */
public class QuitHandler implements TransferState {
    public HostListener queue;
    public TransferCallback session;

    @Override
    public boolean accepts(String command) {
        return command.equalsIgnoreCase("QUIT");
    }



    @Override
    public void start(TransferCallback session) {
        this.session = session;
        session.sendMessage("OK");
    }

    @Override
    public void advance() {
        this.session.onStateFinished(true);
        ProgressInfo progressInfo = new ProgressInfo();
        progressInfo.code = 7;
        this.queue.handleMessage(progressInfo);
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
