/*
 * Sends CANCEL to the peer and then waits for one command in reply. On that reply it reports code
 * 12 to the host and finishes the state, whatever the reply says.
 */
package app.transfer;

public class CancelSendHandler implements TransferState {
    public HostListener host;
    public TransferCallback callback;

    public CancelSendHandler(){

    }

    @Override
    public boolean accepts(String command){
        return false;
    }

    @Override
    public void start(TransferCallback callback){
        this.callback = callback;
        callback.sendMessage("CANCEL");
    }

    @Override
    public boolean onCommandReceived(String reply){
        ProgressInfo info = new ProgressInfo();
        info.code = 12;
        host.handleMessage(info);
        callback.onStateFinished(true);
        // Only this return value depends on the reply. The report and the finish above have
        // already run for any reply.
        return "OK".equals(reply);
    }

    @Override
    public boolean onFileReceived(String path){
        return false;
    }

    @Override
    public void onSendComplete(){
        callback.receiveCommand();
    }
}
