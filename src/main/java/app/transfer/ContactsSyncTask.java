/*
 * Sends this device's contacts to the peer as an XML file, following the same steps as
 * CalendarTransferTask but with kind 2. start sends "ADD_CONTACTS" (state 1), then waits for a
 * command (2), and that reply starts the generator (3), whose progress is forwarded. onFinished
 * sends xmlResult with write progress (4). After the send completes, code 2 is reported and
 * another command is awaited (5), and that command reports code 16 and ends the state.
 */
package app.transfer;

public class ContactsSyncTask implements TransferState, ProgressListener, ConnectionStatus {
    public TransferCallback callback;
    public HostListener host;
    /**
     * Created with the task so that count and xmlResult live on one object for the whole transfer.
     */
    public ContactsXmlGenerator contactsGenerator = new ContactsXmlGenerator();
    public int state;
    public boolean stopped;

    @Override
    public boolean onCommandReceived(String message) {
        // A command in states 1, 3 or 4 is ignored and still returns true.
        if (this.state == 2) {
            this.state = 3;
            contactsGenerator.startUpdates(this);
        }
        else if (this.state == 5) {
            ProgressInfo status = new ProgressInfo();
            status.kind = 2;
            status.code = 16;
            this.host.handleMessage(status);
            this.callback.onStateFinished(true);
        }
        return true;
    }

    @Override
    public boolean onFileReceived(String path) {
        return true;
    }

    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        state = 1;
        // This is the text AddContactsTask.accepts looks for on the receiving side.
        callback.sendMessage("ADD_CONTACTS");
    }

    @Override
    public void onWriteProgress(long writtenBytes, long totalBytes) {
        if (stopped) {
            return;
        }

        // A zero total gives 0. Clamped to 1..count: 300 of 1200 bytes with 8 contacts shows
        // 2, and 0 bytes shows 1.
        float percent = totalBytes != 0 ? (float)writtenBytes / (float)totalBytes : 0;
        ProgressInfo status = new ProgressInfo();
        status.kind = 2;
        status.code = 1;
        // A count of 0 yields current 0 after both clamps, because the upper clamp runs last.
        status.count = contactsGenerator.count;
        status.current = (int)(percent * contactsGenerator.count);
        if (status.current < 1) {
            status.current = 1;
        }
        if (status.current > contactsGenerator.count) {
            status.current = contactsGenerator.count;
        }
        host.handleMessage(status);
    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
        host.handleMessage(progressInfo);
    }

    @Override
    public boolean accepts(String command) {
        // Returns false, so no incoming command selects this state.
        return false;
    }

    @Override
    public void onFinished(boolean finished) {
        ProgressInfo status = new ProgressInfo();
        status.kind = 2;
        status.code = 1;
        host.handleMessage(status);
        state = 4;
        // Registered before sendFile, so this write reports its progress here.
        callback.setWriteProgressListener(this);
        callback.sendFile(contactsGenerator.xmlResult, true);
    }

    @Override
    public void onSendComplete() {
        switch (state) {
            case 1: {
                state = 2;
                callback.receiveCommand();
                break;
            }

            case 4: {
                ProgressInfo status = new ProgressInfo();
                status.kind = 2;
                status.code = 2;
                this.host.handleMessage(status);
                // State 5 makes the next command finish the state instead of starting generation
                // again.
                state = 5;
                callback.receiveCommand();
                break;
            }

            default: {
                break;
            }
        }
    }
}
