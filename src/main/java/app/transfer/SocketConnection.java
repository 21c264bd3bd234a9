/*
 * Drives a line-based transfer over one socket using two loopers: work messages 2 to 6 advance the
 * current operation on a background thread, and UI messages 1 to 9 carry results to the
 * PeerSession on the main thread. The int state selects which operation the work thread advances;
 * sendText sets 6 itself, and each other operation expects its state and the fields it reads to be
 * in place. A work step moves bytes until the writer or reader stalls, and the stream's report
 * through dispatchState queues the same work message again to resume. A finished operation sets
 * state 2 and posts message 1 (file or block received), 2 (line received) or 3 (send complete),
 * while failures post 4. Buffers, counters and match positions are fields shared by both threads,
 * and the class lock is taken only by work messages.
 */
package app.transfer;

import android.app.Dialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import androidx.navigation.NavDestination;
import app.feedback.NavigationHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Transfers text lines, streams and files over a TCP socket through a reader
 * and a writer {@link SocketStream}. The work is done on a background
 * handler thread and the results are posted to the main thread.
 */
public class SocketConnection implements SocketCallbacks {
    /**
     * Remote address to connect to.
     */
    public InetAddress address;
    /**
     * Remote port.
     */
    public int port;
    /**
     * Writing side of the socket.
     */
    public SocketStream writer;
    /**
     * Reading side of the socket.
     */
    public SocketStream reader;
    /**
     * Underlying socket.
     */
    public Socket socket;
    /**
     * Stream whose contents are sent while the state is 3.
     */
    public InputStream inputStream;
    /**
     * Receives incoming data up to the closing marker while the state is 4.
     */
    public OutputStream outputStream;
    /**
     * Address of the peer when an existing socket was given.
     */
    public InetAddress remoteAddress;
    /**
     * Bytes of the incoming file that are still to be read.
     */
    public long bytesRemaining;
    /**
     * Bytes handed to the writer so far.
     */
    public long bytesDone;
    /**
     * Total size reported with the progress updates.
     */
    public long totalBytes;
    /**
     * The bytes handed to the writer last time.
     */
    public long lastWritten;
    /**
     * Progress listener.
     */
    public ConnectionStatus progressListener;
    /**
     * The peer session receiving the results.
     */
    public TransferObserver session;
    /**
     * Handler on the main thread.
     */
    public Handler uiHandler;
    /**
     * Connection handler, executing messages in a separate thread.
     */
    public Handler workHandler;
    /**
     * Current operation: 2 idle, 3 sending a stream, 4 receiving up to the
     * closing marker, 5 receiving a file, 6 sending text, 7 reading a line.
     */
    public int state;
    /**
     * Bytes currently held in the read buffer.
     */
    public int readFilled;
    /**
     * Buffers.
     */
    public byte[] writeBuffer, readBuffer;
    /**
     * Number of bytes, that have to be written.
     */
    public int bytesToWrite;
    /**
     * current offset of transmitting data.
     */
    public int writeOffset;
    /**
     * Last transmitted simple text content.
     */
    public String currentText;
    /**
     * Current name of transmitting file.
     */
    public String fileName;
    /**
     * Number of bytes of the start pattern matched so far.
     */
    public int startMatched;
    /**
     * Number of bytes of the end pattern matched so far.
     */
    public int endMatched;
    /**
     * Closing marker patterns that end the incoming data.
     */
    public byte[] startPattern;
    /**
     * Both markers are matched in parallel over the same bytes, and whichever completes first ends
     * the block.
     */
    public byte[] endPattern;
    /**
     * Instance of file writer.
     */
    public FileOutputStream fileOutput;
    /**
     * Whether the first incoming data has been reported.
     */
    public boolean notified;

    /**
     * Prepares the buffers and handlers and creates the reader and writer
     * for a connection to the given address.
     *
     * @param address - instance of the remote inet address.
     * @param port - the port.
     */
    public SocketConnection(InetAddress address, int port) {
        // Buffers come first so a state report from the reader or writer created in openConnection
        // never finds them missing.
        initBuffers();
        this.address = address;
        this.port = port;
        // Both handlers exist before openConnection, because sendUiMessage and sendWorkMessage
        // silently drop messages while a handler is still null.
        initUiHandler();
        initWorkerHandler();
        // Failures inside openConnection are only printed, so the object is still built and
        // getReader and getWriter can create the streams later.
        openConnection();
    }

    /**
     * Prepares the buffers and handlers and creates the reader and writer
     * for an existing socket.
     *
     * @param socket - the socket to receive data from.
     */
    public SocketConnection(Socket socket) {
        // Here address stays null, so openConnection takes remoteAddress from the socket and
        // getReader/getWriter use the socket-only constructor.
        initBuffers();
        this.socket = socket;
        initUiHandler();
        initWorkerHandler();
        openConnection();
    }

    /**
     * Sends the input stream through the writer until it is exhausted.
     */
    public static void pumpReads(SocketConnection connection) {
        // Runs only while state 3 is set; a work message 2 that arrives in any other state does
        // nothing.
        if (connection.state == 3) {
            connection.state = 3;
            // Both start at 0, so a pass that neither reads nor hands off anything leaves written
            // 0 and ends the loop.
            int bytesRead = 0;
            int written = 0;
            try {
                // Loops while the writer accepts data; writeBytes returns 0 while a request is
                // pending, which ends the loop, and the writer's next state report queues work
                // message 2 to resume.
                do {
                    // Checked on every pass; after a cancel the method returns without changing
                    // state, closing the stream or posting anything.
                    if (((PeerSession) connection.session).cancelled) {
                        return;
                    }
                    // Leftover bytes mean the previous hand-off was refused because a request was
                    // pending, so they are retried before anything new is read into writeBuffer.
                    if (connection.bytesToWrite != 0) {
                        written = connection.writeBytes();
                    }
                    if (connection.bytesToWrite == 0) {
                        // Reads at most 32768 bytes, one less than the 32769-byte write buffer.
                        bytesRead = connection.inputStream.read(connection.writeBuffer, 0, 32768);
                        // End of stream (-1) becomes 0 so bytesToWrite never goes negative and the
                        // end test below can match.
                        if (bytesRead == -1) {
                            bytesRead = 0;
                        }
                        connection.bytesToWrite = bytesRead;
                        connection.writeOffset = 0;
                        // When the read returned 0 this hands off nothing and returns 0, because
                        // bytesToWrite is 0 and endReached is true.
                        written = connection.writeBytes();
                    }
                    // Only when nothing was read and nothing is left over is the stream finished:
                    // the state goes idle, the stream is closed and the session is told the send
                    // is complete.
                    if (bytesRead == 0 && connection.bytesToWrite == 0) {
                        connection.state = 2;
                        connection.inputStream.close();
                        // The completion is posted only with a session attached; the UI handler
                        // would drop it anyway when session is null.
                        if (connection.session != null) {
                            connection.sendUiMessage(3, null);
                        }
                    }
                } while (written != 0);
            } catch (Exception e) {
                // A failed read or hand-off ends the send as failed, like a lost connection.
                connection.state = 2;
                connection.sendUiMessage(4, null);
                try {
                    connection.inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Initializes message handler for dispatching the messages from connection handler.
     * Dispatched messages are directed to the peer session.
     */
    public final void initUiHandler() {
        // Replacing the handler first drops every message still queued for the old one.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        // Bound to the main looper, so every case runs on the UI thread and may touch the
        // activity, while the counters it reads are updated by the work thread.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every case casts session to PeerSession, so nothing is handled until a session
                // is attached.
                if (null == session) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                    {
                        String path = (String) msg.obj;
                        // Message 1 reports a finished incoming file or marker-terminated block,
                        // with the file name as obj.
                        TransferState current = ((PeerSession) session).state;
                        // With no active state the received file is dropped.
                        if (null != current) {
                            current.onFileReceived(path);
                        }
                        break;
                    }
                    case 2:
                    {
                        String command = (String) msg.obj;
                        PeerSession peerSession = (PeerSession) session;
                        TransferState current = peerSession.state;
                        // A repeated "YOU_ARE_TARGET" after one was already received is ignored;
                        // every other command passes through.
                        boolean isNewCommand = ((ConnectionManager) peerSession.host).targetReceived &&
                                TextUtils.equals("YOU_ARE_TARGET", command);
                        // Example: targetReceived false and command YOU_ARE_TARGET gives false,
                        // negated to true, so the first one passes and sets the flag below; a
                        // second one then gives true, negated to false.
                        isNewCommand = !isNewCommand;
                        if (isNewCommand) {
                            ConnectionManager manager = (ConnectionManager) peerSession.host;
                            // targetReceived is sticky: once set it stays true.
                            manager.targetReceived = manager.targetReceived ||
                                    TextUtils.equals("YOU_ARE_TARGET", command);
                            // With no current state the command selects the state; otherwise the
                            // current state handles it.
                            if (null == current) {
                                peerSession.selectState(command);
                            } else {
                                current.onCommandReceived(command);
                            }
                        }
                        break;
                    }
                    // Message 3 means the last outgoing stream or text line was fully handed to
                    // the writer; progress for the final chunk is reported before the state hears
                    // of it.
                    case 3:
                    {
                        ((PeerSession) session).updateReceiveProgress(totalBytes,
                                bytesDone, lastWritten);
                        // Reset after reporting so the same chunk is not counted twice.
                        lastWritten = 0L;
                        TransferState current = ((PeerSession) session).state;
                        if (null != current) {
                            // This lets the state take its next step; in SearchState it asks for
                            // data after the first OK and finishes after the second.
                            current.onSendComplete();
                        }
                        break;
                    }
                    // Message 4 is posted on a failed read, write or stream send, or on a stream
                    // report of state 6; it only changes what is on screen and leaves the session
                    // state as it is.
                    case 4:
                    {
                        PeerSession peerSession = (PeerSession) session;
                        SessionHolder holder = peerSession.host;
                        // Acts only when the session has finished and is attached to a holder with
                        // an activity.
                        if (holder != null && peerSession.finished) {
                            MainActivity activity = ((ConnectionManager) holder).mainActivity;
                            if (null != activity) {
                                NavigationHelper navHelper = NavigationHelper.NavigationHelperHolder.instance;
                                NavDestination currentEntry = navHelper.getCurrentEntry(activity);
                                // A missing current entry gives -1, which matches none of the
                                // waiting screens, so nothing is shown.
                                int currentId;
                                if (currentEntry != null) {
                                    currentId = currentEntry.getId();
                                } else {
                                    currentId = -1;
                                }
                                // The current screen must be one that is waiting on the transfer,
                                // no result page may be the pending destination, and the activity
                                // must be able to show a dialog.
                                boolean isWaiting = currentId == R.id.select_content ||
                                        currentId == R.id.connected ||
                                        currentId == R.id.sending ||
                                        currentId == R.id.receiving ||
                                        currentId == R.id.select_media ||
                                        currentId == R.id.select_preview;
                                if (isWaiting) {
                                    int destinationId = navHelper.currentDestination;
                                    isWaiting = destinationId != R.id.receive_result &&
                                            destinationId != R.id.send_result;
                                }
                                isWaiting = isWaiting && activity.canShowDialog();
                                if (isWaiting) {
                                    // The content dialog is reset and any visible alert dismissed
                                    // before the new dialog or page is shown.
                                    activity.resetContentDialog();
                                    Dialog dialog = activity.alertDialog;
                                    // alertDialog is nulled after dismissing so later checks see
                                    // no dialog.
                                    if (dialog != null && dialog.isShowing()) {
                                        activity.alertDialog.dismiss();
                                        activity.alertDialog = null;
                                    }
                                    // On the selection and connected screens a dialog is shown; on
                                    // the sending or receiving screens mode 2 is set and the
                                    // result page opens.
                                    if (navHelper.isAtDestination(activity, R.id.select_content) ||
                                            navHelper.isAtDestination(activity, R.id.connected) ||
                                            navHelper.isAtDestination(activity, R.id.select_media) ||
                                            navHelper.isAtDestination(activity, R.id.select_preview)) {
                                        activity.showCloseDialog(true);
                                    } else {
                                        TransferSession.SessionHolder.instance.status = 2;
                                        activity.showResultPage();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 5: {
                        // Message 5 comes from a reader or writer report of state 5 and cancels
                        // the whole session.
                        PeerSession peerSession = (PeerSession) session;
                        // cancelled is set before the tasks are cancelled, so pumpReads,
                        // writeFileData and scanForEndMarker stop on their next check.
                        peerSession.cancelled = true;
                        peerSession.cancelTasks();
                        peerSession.selectState("CANCEL");
                        break;
                    }
                    // Message 6 is posted before each resumed stream send; bytesDone includes
                    // every chunk handed off so far.
                    case 6: {
                        ConnectionStatus listener = progressListener;
                        if (listener != null) {
                            listener.onWriteProgress(bytesDone, totalBytes);
                        }
                        break;
                    }
                    case 7: {
                        // Message 7 is posted 1 s after a cancellable "CANCEL" is sent; it sends
                        // "CANCEL" again and once more 6 s later through message 8. Both resends
                        // pass false, so they never schedule another round.
                        sendText("CANCEL", false);
                        // sendEmptyMessageDelayed is this handler's own method, so message 8
                        // returns here; with the first send this gives three CANCEL lines over
                        // about 7 s.
                        sendEmptyMessageDelayed(8, 6000L);
                        break;
                    }
                    case 8: {
                        sendText("CANCEL", false);
                        break;
                    }
                    // Message 9 is sent once, on the first incoming data while receiving up to the
                    // marker; it marks a running AddContactsTask or AddCalendarTask once and reports
                    // code 3 with kind 2 or 4.
                    case 9: {
                        PeerSession peerSession = (PeerSession) session;
                        TransferState current = peerSession.state;
                        if (current instanceof AddContactsTask) {
                            AddContactsTask addTask = (AddContactsTask) current;
                            // The task's own flag guards the report, separately from this
                            // connection's notified flag.
                            if (!addTask.firstDataReported) {
                                addTask.firstDataReported = true;
                                ProgressInfo addInfo = new ProgressInfo();
                                addInfo.kind = 2;
                                addInfo.code = 3;
                                addTask.host.handleMessage(addInfo);
                            }
                        }
                        // Read again rather than reusing current, so a state set by the call above
                        // is the one checked.
                        TransferState next = peerSession.state;
                        if (next instanceof AddCalendarTask) {
                            AddCalendarTask calendarTask = (AddCalendarTask) next;
                            if (!calendarTask.firstDataReported) {
                                calendarTask.firstDataReported = true;
                                ProgressInfo calendarInfo = new ProgressInfo();
                                calendarInfo.kind = 4;
                                calendarInfo.code = 3;
                                calendarTask.host.handleMessage(calendarInfo);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Initializes message handler for dispatching the messages for
     * socket reader/writer. Scheduled messages are handled in the "work" thread.
     */
    public final void initWorkerHandler() {
        // The old looper is quit so its thread ends before a new one replaces it.
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler.getLooper().quit();
            workHandler = null;
        }

        // Each call starts a new thread; only the looper held by workHandler refers to it
        // afterwards.
        HandlerThread thread = new HandlerThread("threadHandler");
        thread.start();
        // Messages run one by one in arrival order on that looper, so a queued step never overlaps
        // the one before it.
        workHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Locks on the class, so work messages of every SocketConnection instance run one
                // at a time.
                synchronized (SocketConnection.class) {
                    // Work codes differ from UI codes: 2 pumps the stream, 3 scans for the marker,
                    // 4 writes file data, 5 sends text, 6 reads a line.
                    switch (msg.what) {
                        case 2:
                            pumpReads(SocketConnection.this);
                            break;
                        case 3:
                            scanForEndMarker();
                            break;
                        case 4:
                            writeFileData();
                            break;
                        case 5:
                            // Continues sending a text line; once all bytes are handed to the
                            // writer the state returns to idle and the session is told the send is
                            // complete.
                            if (state == 6) {
                                state = 6;
                                // When the writer is free the whole line is handed off at once;
                                // when busy nothing changes, the state stays 6, and the writer's
                                // next report queues message 5 again.
                                writeBytes();
                                if (bytesToWrite <= 0) {
                                    state = 2;
                                    if (null != session) {
                                        sendUiMessage(3, null);
                                    }
                                }
                            }
                            break;
                        case 6:
                            readLine();
                            break;
                    }
                }
            }
        };
    }

    /**
     * Reads the incoming file data from the reader into the file output.
     */
    public void writeFileData() {
        // No bytes carry over between file reads, so the fill count starts at 0 for every pass.
        readFilled = 0;
        if (state != 5) {
            return;
        }
        // Stops when the reader has nothing ready; the next reader report queues work message 4
        // again.
        while (this.bytesRemaining > 0L && getReader().hasData()) {
            try {
                // A cancel only leaves the loop; the check after it then returns.
                if (((PeerSession) session).cancelled) {
                    break;
                }
                // Never reads past the file into following data: with 40000 bytes left, the reads
                // are 32768 then 7232.
                int maxLen = 32768;
                if (32768L > this.bytesRemaining) {
                    maxLen = (int) this.bytesRemaining;
                }
                // The returned count is used as the number of valid bytes in readBuffer for
                // progress, the file write and the remaining total.
                int availableBytes = getReader().read(this.readBuffer, maxLen);

                // Progress errors are ignored so they cannot end the receive.
                try {
                    ((PeerSession) session).updateSendProgress(availableBytes);
                } catch (Exception e) {}

                // Without a file output the bytes are still read and counted against
                // bytesRemaining, only not stored.
                if (this.fileOutput != null) {
                    this.fileOutput.write(this.readBuffer, 0, availableBytes);
                }

                this.bytesRemaining -= availableBytes;
            } catch (Exception e) {
                // A failed read or write ends the receive as failed, like a lost connection.
                state = 2;
                sendUiMessage(4, null);
                return;
            }
        }
        // After a cancel nothing is closed or reported, and the state stays 5.
        if (((PeerSession) session).cancelled) {
            return;
        }
        // Only a complete file is closed and reported; the reader is reset and the state goes idle
        // before message 1 carries the file name.
        if (this.bytesRemaining <= 0L) {
            // Flush and close errors are ignored and the completion is still reported.
            try {
                this.fileOutput.flush();
                this.fileOutput.close();
            } catch (Exception e) {}
            getReader().reset();
            state = 2;
            // fileName is passed to the current state's onFileReceived by the UI handler.
            sendUiMessage(1, fileName);
        }
    }

    /**
     * Copies incoming data to the output stream until one of the closing markers is seen.
     */
    public void scanForEndMarker() {
        if (state != 4) {
            return;
        }
        try {
            // readFilled stays 0 throughout, so every read may take up to 32768 bytes into the
            // start of readBuffer.
            this.readFilled = 0;
            boolean markerFound = false;
            // Returns when no data is ready; the next reader report queues work message 3 again.
            while (!((PeerSession) session).cancelled) {
                int availableBytes;
                if (getReader().hasData()) {
                    availableBytes = getReader().read(this.readBuffer, 32768 - readFilled);
                } else {
                    availableBytes = 0;
                }
                if (availableBytes > 0) {
                    try {
                        ((PeerSession) session).updateSendProgress(availableBytes);
                    } catch (Exception e) {}
                    // notified is never cleared, so message 9 is sent at most once per instance.
                    if (!notified) {
                        notified = true;
                        sendUiMessage(9, null);
                    }
                }
                // indexChar ends at the marker's last byte when one is found, otherwise at
                // availableBytes.
                int indexChar = 0;

                // Both match counters persist across reads, so a marker split between two chunks
                // is still found.
                while (indexChar < availableBytes) {
                    // The post-increment makes startIndex the pattern position this byte must
                    // match; example: after "</root" startMatched is 6, a '>' matches
                    // startPattern[6] and startMatched becomes 7.
                    int startIndex = this.startMatched++;
                    if (startIndex < startPattern.length &&
                            this.readBuffer[indexChar] == this.startPattern[startIndex]) {
                        // 7 is the byte length of either marker.
                        if (this.startMatched == 7) {
                            markerFound = true;
                            break;
                        }
                    } else if (this.readBuffer[indexChar] == this.startPattern[0]) {
                        this.startMatched = 1;
                    } else {
                        this.startMatched = 0;
                    }
                    // The end marker is tracked on the same byte independently, so either one can
                    // finish first.
                    int endIndex = this.endMatched++;
                    if (endIndex < endPattern.length &&
                            this.readBuffer[indexChar] == this.endPattern[endIndex]) {
                        if (this.endMatched == 7) {
                            markerFound = true;
                            break;
                        }
                    } else if (indexChar < this.readBuffer.length &&
                            this.readBuffer[indexChar] == this.endPattern[0]) {
                        this.endMatched = 1;
                    } else {
                        this.endMatched = 0;
                    }
                    indexChar++;
                }
                if (availableBytes > 0) {
                    if (markerFound) {
                        // Writes through the marker's last byte: if it ends at index 10, 11 bytes
                        // are written; bytes after it in this chunk are not written.
                        this.outputStream.write(this.readBuffer, 0, indexChar + 1);
                        this.readFilled = 0;
                        // The output stream is closed here, so a fresh one is needed before the
                        // next marker-terminated receive.
                        this.outputStream.close();
                        getReader().reset();
                        state = 2;
                        sendUiMessage(1, fileName);
                    } else {
                        // Without a marker the whole chunk is written and the loop reads again.
                        this.outputStream.write(this.readBuffer, 0, availableBytes);
                        this.readFilled = 0;
                    }
                }
                if ((availableBytes <= 0) || markerFound) {
                    return;
                }
            }
            return;
        } catch (Exception e) {
            // A failure is only printed: the state stays 4 and no failure message is posted.
            e.printStackTrace();
        }
    }

    /**
     * Handles a state report of the reader or writer and queues the next operation.
     */
    public void dispatchState(int state) {
        // Reader or writer state 5 cancels the session and state 6 ends it; both return without
        // resuming work.
        if (state == 5) {
            sendUiMessage(5, null);
            return;
        }
        if (state == 6) {
            sendUiMessage(4, null);
            return;
        }
        // State 0 reports progress for the last chunk, then falls through to resume the current
        // operation.
        if (state == 0) {
            ((PeerSession) session).updateReceiveProgress(totalBytes,
                    bytesDone, lastWritten);
            lastWritten = 0L;
        }
        // Re-queues the work message matching the current operation so it continues where it
        // stopped; state 2 (idle) queues nothing.
        if (this.state != 1) {
            if (this.state == 6) {
                sendWorkMessage(5);
            } else if (this.state == 3) {
                if (this.state == 3) {
                    // Progress goes to the main thread before the stream pump resumes.
                    sendUiMessage(6, null);
                }
                sendWorkMessage(2);
            }
            // A separate if, but states 3 and 6 match none of its branches, so each report queues
            // at most one work message.
            if (this.state == 4) {
                sendWorkMessage(3);
            } else if (this.state == 5) {
                sendWorkMessage(4);
            } else if (this.state == 7) {
                sendWorkMessage(6);
            }
        }
    }

    /**
     * Used to determine whether the cancel command is being sent.
     *
     * @return true if the session is cancelled and the current text is the cancel command
     */
    public final boolean isSendingCancel() {
        // Lets writeBytes enter its send branch for the cancel line even when the writer is busy.
        return ((PeerSession) session).cancelled && TextUtils.equals("CANCEL", currentText);
    }

    /**
     * Sends a text line followed by CRLF through the writer.
     */
    public void sendText(String stringMessage, boolean cancellable) {
        // currentText lets isSendingCancel know when the cancel line is in progress.
        this.currentText = stringMessage;
        String.format("mCurrentTextString: %s", stringMessage);
        // The state is set even when no address or socket exists, in which case nothing is queued.
        state = 6;
        if (this.address != null || this.socket != null) {
            String.format("mCurrentTextString %s", currentText);
            String text = new String(this.currentText);
            try {
                // The encoded line plus CRLF must fit the 32769-byte write buffer; "OK" becomes 4
                // bytes.
                byte[] bytes = (text + "\r\n").getBytes("UTF-8");
                this.bytesToWrite = bytes.length;
                for (int i = 0; i < bytes.length; i++) {
                    // Copies into the shared writeBuffer from index 0, overwriting whatever an
                    // earlier operation left there.
                    this.writeBuffer[i] = bytes[i];
                }
                this.writeOffset = 0;
                // The work thread sends the line; if the writer is busy it waits there as
                // bytesToWrite until the next writer report.
                sendWorkMessage(5);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Only a cancellable "CANCEL" sent after the session is cancelled schedules the
            // resends of message 7.
            if (isSendingCancel() && cancellable && uiHandler != null) {
                Message resendMessage = Message.obtain();
                resendMessage.obj = "";
                resendMessage.what = 7;
                // The first resend comes 1000 ms later, and message 7 schedules the last one 6000
                // ms after that.
                uiHandler.sendMessageDelayed(resendMessage, 1000L);
            }
        }
    }

    /**
     * Hands the pending bytes of the write buffer to the writer.
     *
     * @return bytes written
     */
    public int writeBytes() {
        String.format("mBytesLeftToWrite: %d", bytesToWrite);
        // A negative count is treated as done as well.
        boolean endReached = bytesToWrite <= 0;
        int bytesWritten;
        // Nothing is handed off while a request is pending or nothing is left, except while the
        // cancel line is being sent.
        if (!getWriter().pending.get() && !endReached || isSendingCancel()) {
            SocketStream stream = getWriter();
            byte[] dataToWrite = writeBuffer;
            int writeOffset = this.writeOffset;
            bytesWritten = bytesToWrite;
            // Rechecked because the cancel path can get here while a request is pending; then
            // nothing is posted and the counters move by 0.
            if (stream.pending.get()) {
                bytesWritten = 0;
            } else try {
                // The flag is set before posting so only one write request is in flight; the
                // writer's report later clears it.
                stream.pending.set(true);
                // The request covers length bytes of the copied buffer starting at writeOffset.
                SocketStream.Request writeRequest = stream.new Request();
                writeRequest.type = 3;
                // The request carries a copy, so the next read into writeBuffer cannot change data
                // already queued.
                writeRequest.data = dataToWrite.clone();
                writeRequest.offset = writeOffset;
                writeRequest.length = bytesWritten;

                Message msg = Message.obtain();
                msg.obj = writeRequest;
                // replyTo names the stream's messenger as the reply target.
                msg.replyTo = stream.messenger;
                stream.worker.post(msg);
            } catch (Exception e) {
                // The exception is printed and the counters below are still updated.
                e.printStackTrace();
            }
            String.format("Bytes written: %d", bytesWritten);
            // The counters assume the whole remainder was handed off; bytesDone accumulates and
            // lastWritten holds only this chunk.
            this.bytesToWrite -= bytesWritten;
            this.writeOffset += bytesWritten;
            bytesDone += bytesWritten;
            lastWritten = bytesWritten;
        } else {
            // Returning 0 ends the loop in pumpReads.
            bytesWritten = 0;
        }
        String.format("Bytes written %d", bytesWritten);
        return bytesWritten;
    }

    /**
     * Allocates the buffers and the 7-byte closing markers.
     */
    public void initBuffers() {
        // One byte larger than the 32768-byte chunks read and written.
        this.writeBuffer = new byte[32769];
        this.readBuffer = new byte[32769];
        try {
            // Both markers are 7 bytes in UTF-8, matching the literal 7 in scanForEndMarker.
            this.startPattern = "</root>".getBytes(StandardCharsets.UTF_8);
            this.endPattern = "<root/>".getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the reader and writer for the socket.
     */
    public void openConnection() {
        try {
            if (null == socket) {
                // Permits network access on the calling thread, which may be the main thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                // The policy applies to the thread running the constructor and stays in effect for
                // it.
                StrictMode.setThreadPolicy(policy);
                // new Socket() is created unconnected; address and port go to both streams along
                // with it.
                socket = new Socket();
                // Reader (mode 0) and writer (mode 1) share one socket.
                reader = new SocketStream(this, address, port, socket, 0);
                writer = new SocketStream(this, address, port, socket, 1);
            } else {
                // The given socket is used as it is, without an address or port.
                reader = new SocketStream(this, socket, 0);
                writer = new SocketStream(this, socket, 1);
            }
            if (null == address) {
                // The given socket is expected to be connected, so that it has a remote address.
                remoteAddress = ((InetSocketAddress) socket.getRemoteSocketAddress()).getAddress();
            }
        } catch (Exception e) {
            // On a failure reader and writer may stay null; getReader and getWriter create them on
            // first use.
            e.printStackTrace();
        }
    }

    /**
     * Reads a CRLF-terminated line from the reader.
     */
    public void readLine() {
        if (state != 7) {
            return;
        }
        // Reads append after what is already buffered, so a line can arrive over several reports,
        // with readFilled holding the count so far.
        int maxBytesToRead = 32768 - readFilled;
        if (getReader().hasData()) {
            int bytes = getReader().read(this.readBuffer, readFilled, maxBytesToRead);
            String.format("Bytes read: %d", bytes);
            if (bytes > 0) {
                readFilled += bytes;
                // Only a CRLF at the very end of the data read so far ends the line, and a bare
                // CRLF of 2 bytes is not taken as one.
                if (readFilled > 2) {
                    if (this.readBuffer[readFilled - 2] == '\r' &&
                            this.readBuffer[readFilled - 1] == '\n') {
                        // The NUL is not whitespace, so the skip below stops at it at the latest:
                        // "  \r\n" with readFilled 4 gives offset 2 and length 0, an empty line.
                        this.readBuffer[readFilled - 2] = '\0';
                        state = 2;
                        int readOffset = 0;
                        if (readFilled > 0) {
                            boolean isWhitespace;
                            // Skips leading whitespace: " GO\r\n" with readFilled 5 gives offset 1
                            // and length 5 - 2 - 1 = 2, so "GO".
                            do {
                                isWhitespace =
                                        (this.readBuffer[readOffset] == ' ')
                                                ||
                                                (this.readBuffer[readOffset] == '\t')
                                                ||
                                                (this.readBuffer[readOffset] == '\n')
                                                ||
                                                (this.readBuffer[readOffset] == '\r');
                                if (isWhitespace) {
                                    if (this.readBuffer[readOffset] == '\0') break;
                                    readOffset++;
                                }
                            } while (isWhitespace);
                        }
                        // The reader is reset before the line is dispatched as a command in
                        // message 2.
                        getReader().reset();
                        // Decoded with the platform default charset, while sendText encodes UTF-8.
                        String line = new String(this.readBuffer, readOffset,
                                readFilled - 2 - readOffset);
                        String.format("Got string: %s", line);
                        sendUiMessage(2, line);
                    }
                }
            }
        }
    }

    /**
     * Gets the instance of reader socket.
     *
     * @return reader
     */
    public final SocketStream getReader() {
        // Created on first use when openConnection has not set it.
        if (reader == null)
            reader = address != null
                    ? new SocketStream(this, address, port, socket, 0) :
                    new SocketStream(this, socket, 0);
        return reader;
    }

    /**
     * Gets the instance of writer socket.
     *
     * @return writer
     */
    public final SocketStream getWriter() {
        // Same lazy creation as getReader, with mode 1.
        if (writer == null)
            writer = address != null
                    ? new SocketStream(this, address, port, socket, 1) :
                    new SocketStream(this, socket, 1);
        return writer;
    }

    /**
     * Sends a message to the UI thread.
     */
    public final void sendUiMessage(int what, String obj) {
        // Messages join the end of the main-thread queue, so they are handled in the order posted.
        if (uiHandler != null) {
            Message message = Message.obtain();
            message.obj = obj;
            message.what = what;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Sends a message to the work thread.
     */
    public final void sendWorkMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        if (workHandler != null) {
            // A work message waits behind any step still running on the work thread.
            workHandler.sendMessage(message);
        }
    }
}
