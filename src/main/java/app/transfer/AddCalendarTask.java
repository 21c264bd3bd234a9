/*
 * The transfer driver calls start, then reports each finished send through onSendComplete, which
 * moves the state along. After the first OK, onSendComplete asks for the data block; after the
 * final OK, it ends the step. The received file goes to a CalendarXmlParser. The parser's progress
 * is passed to host unchanged, and its onFinished sends the final OK.
 */
package app.transfer;

import android.content.Context;

/**
 * Receiving side of a calendar transfer, the counterpart of CalendarTransferTask. The state runs
 * 1 (OK sent), 2 (awaiting data), 3 (importing), 4 (final OK sent).
 */
public class AddCalendarTask implements TransferState, ProgressListener {
    public TransferCallback callback;
    public Context context;
    public HostListener host;
    public CalendarXmlParser task;
    public int state;
    /** Set once the first bytes of the block were reported. */
    public boolean firstDataReported;

    public AddCalendarTask(Context context) {
        this.context = context;
    }

    @Override
    public boolean accepts(String command) {
        return command.equalsIgnoreCase("ADD CALENDAR");
    }

    @Override
    public void start(TransferCallback callback) {
        // host must be set before start, since start reports its status through it at once.
        this.callback = callback;
        ProgressInfo status = new ProgressInfo();
        status.kind = 4;
        status.code = 17;
        host.handleMessage(status);
        // State 1 is set before the OK goes out because onSendComplete for that OK checks it.
        state = 1;
        this.callback.sendMessage("OK");
    }

    @Override
    public boolean onCommandReceived(String command) {
        // Any command is accepted and ignored while this step runs.
        return true;
    }

    @Override
    public boolean onFileReceived(String path) {
        // The whole block is the calendar XML; it is deleted after the import.
        task = new CalendarXmlParser(path, true, context);
        state = 3;
        task.startUpdates(this);
        return true;
    }

    @Override
    public void onSendComplete() {
        if (state == 1) {
            state = 2;
            callback.receiveData();
        } else if (state == 4) {
            callback.onStateFinished(true);
        }
    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
        host.handleMessage(progressInfo);
    }

    @Override
    public void onFinished(boolean finished) {
        state = 4;
        ProgressInfo status = new ProgressInfo();
        status.kind = 4;
        status.code = 16;
        host.handleMessage(status);
        callback.sendMessage("OK");
    }
}
