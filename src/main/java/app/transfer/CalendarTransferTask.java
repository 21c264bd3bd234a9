/*
 * Sends the calendar to the peer as an XML file in a fixed exchange driven by state. start sends
 * "ADD CALENDAR" (state 1), and after that send completes it waits for a command (2). The reply
 * starts a CalendarXmlTask (3), whose progress is forwarded to the host. When the task finishes,
 * its result is sent as a file with write progress (4). After that send completes it waits again
 * (5), and the next command reports code 16 and ends the state. All reports use kind 4.
 */
package app.transfer;

public class CalendarTransferTask implements TransferState, ProgressListener, ConnectionStatus {
    public TransferCallback callback;
    public HostListener host;
    public CalendarXmlTask calendarTask;
    public int state;
    public boolean stopped;

    @Override
    public boolean onCommandReceived(String message) {
        // Any command moves state 2 on, because the reply text is not checked.
        if (this.state == 2) {
            this.state = 3;
            CalendarXmlTask calendarXmlTask = new CalendarXmlTask();
            this.calendarTask = calendarXmlTask;
            calendarXmlTask.startUpdates(this);
        } else if (this.state == 5) {
            ProgressInfo status = new ProgressInfo();
            status.kind = 4;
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
        callback.sendMessage("ADD CALENDAR");
    }

    @Override
    public void onWriteProgress(long writtenBytes, long totalBytes) {
        if (this.stopped) {
            return;
        }

        // A zero total gives 0 instead of dividing by zero. The result is clamped to 1..count,
        // so 512 of 2048 bytes with 10 items shows 2, and 0 bytes still shows 1.
        float percent = totalBytes != 0 ? (float)writtenBytes / (float)totalBytes : 0;
        ProgressInfo status = new ProgressInfo();
        status.kind = 4;
        status.code = 1;
        // Reads calendarTask, which exists only from state 3 on. With a count of 0, current starts
        // at 0, is raised to 1, then lowered back to 0.
        status.count = this.calendarTask.count;
        status.current = (int)(percent * this.calendarTask.count);
        if (status.current < 1) {
            status.current = 1;
        }
        if (status.current > this.calendarTask.count) {
            status.current = this.calendarTask.count;
        }
        this.host.handleMessage(status);
    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
        this.host.handleMessage(progressInfo);
    }

    @Override
    public boolean accepts(String command) {
        // Returns false, so no incoming command selects this state.
        return false;
    }

    @Override
    public void onFinished(boolean finished) {
        ProgressInfo status = new ProgressInfo();
        status.kind = 4;
        status.code = 1;
        this.host.handleMessage(status);
        state = 4;
        // The listener is registered before sendFile, so the progress of this write reaches
        // onWriteProgress.
        callback.setWriteProgressListener(this);
        callback.sendFile(calendarTask.result, true);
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
                // Reported once the file send completes, before waiting for the peer's answer that
                // leads to code 16.
                ProgressInfo status = new ProgressInfo();
                status.kind = 4;
                status.code = 2;
                this.host.handleMessage(status);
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
