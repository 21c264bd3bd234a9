/*
 * Sends "QUIT" on start, waits for a reply after the send completes, then finishes successfully
 * and posts progress code 8 to host. It accepts no incoming command.
 */
package app.transfer;

public class CloseHandler implements TransferState {
    public HostListener host;
    public TransferCallback callback;

    @Override
    public boolean accepts(String command) {
        return false;
    }

    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        callback.sendMessage("QUIT");
    }

    @Override
    public boolean onCommandReceived(String reply) {

        // Success and code 8 happen for any reply; only the return value reports whether it was
        // "OK".
        this.callback.onStateFinished(true);
        ProgressInfo progressInfo = new ProgressInfo();
        progressInfo.code = 8;
        this.host.handleMessage(progressInfo);
        return "OK".equals(reply);
    }

    @Override
    public void onSendComplete() {
        this.callback.receiveCommand();
    }

    @Override
    public boolean onFileReceived(String path) {
        return false;
    }
}
