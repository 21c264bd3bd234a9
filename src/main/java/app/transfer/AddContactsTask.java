/*
 * Receives a contacts XML file from the peer and imports it, reporting progress to the host. start
 * reports code 17 and replies "OK". Once that send completes it waits for data, and onFileReceived
 * parses the file while the parse task's progress is forwarded. onFinished then reports code 16
 * and replies "OK" again, and completion of that send ends the state. The int state (1 after
 * start, 2 waiting for data, 3 parsing, 4 done) tells onSendComplete which of the two "OK" sends
 * has finished.
 */
package app.transfer;

import android.content.Context;
import android.util.Log;

public class AddContactsTask implements TransferState, ProgressListener {
    public TransferCallback callback;
    public Context context;
    /**
     * Must be set before start, because start reports to it first.
     */
    public HostListener host;
    public CDParseContactsXmlAsyncTask parseTask;
    public int state;
    public boolean firstDataReported;

    public AddContactsTask(Context context) {
        this.context = context;
    }

    @Override
    public boolean onCommandReceived(String message) {
        return true;
    }

    @Override
    public boolean onFileReceived(String path) {
        Log.d("EMAddContacts", "About to parse");
        parseTask = new CDParseContactsXmlAsyncTask(path, true, this.context);
        state = 3;
        parseTask.startUpdates(this);
        return true;
    }

    @Override
    public void start(TransferCallback callback) {
        Log.d("EMAddContacts", "Start");
        this.callback = callback;
        ProgressInfo status = new ProgressInfo();
        status.kind = 2;
        status.code = 17;
        host.handleMessage(status);
        state = 1;
        this.callback.sendMessage("OK");
    }

    @Override
    public void onSendComplete() {
        switch (state) {
            case 1: {
                state = 2;
                callback.receiveData();
                break;
            }

            case 4: {
                callback.onStateFinished(true);
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public boolean accepts(String message) {
        // Matches the ADD_CONTACTS text that ContactsSyncTask.start sends, ignoring case.
        return message.equalsIgnoreCase("ADD_CONTACTS");
    }

    @Override
    public void onProgress(ProgressInfo status) {
        host.handleMessage(status);
    }

    @Override
    public void onFinished(boolean finished) {
        Log.d("EMAddContacts", "Task complete");
        state = 4;
        ProgressInfo status = new ProgressInfo();
        status.kind = 2;
        status.code = 16;
        host.handleMessage(status);
        callback.sendMessage("OK");
    }
}
