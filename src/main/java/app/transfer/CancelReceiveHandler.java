/*
 * Answers a peer's CANCEL: start reports code 11 to the host and replies OK, and the state
 * finishes only once that reply has been sent. Later commands and files are ignored.
 */
package app.transfer;

public class CancelReceiveHandler implements TransferState {
    /**
     * Must be assigned before start, which calls it with no null check.
     */
    public HostListener host;
    public TransferCallback callback;

    public CancelReceiveHandler(){

    }

    @Override
    public boolean accepts(String command) {
        // The match ignores case, so "cancel" also counts.
        return command.equalsIgnoreCase("CANCEL");
    }

    @Override
    public void start(TransferCallback callback){
        this.callback = callback;
        ProgressInfo info = new ProgressInfo();
        // The session learns of the cancel (code 11) before OK goes back.
        info.code = 11;
        host.handleMessage(info);
        callback.sendMessage("OK");
    }

    @Override
    public boolean onCommandReceived(String reply){
        return true;
    }

    @Override
    public boolean onFileReceived(String path){
        return true;
    }

    @Override
    public void onSendComplete(){
        callback.onStateFinished(true);
    }
}
