/*
 * Drives one peer connection. It owns a SocketConnection, installs itself as that connection's
 * session, and implements the callbacks that transfer states use to send text or files and to wait
 * for the next command. An incoming command is routed by selectState to the first handler in
 * states whose accepts() matches. On the sending side, runNextStep walks stepCodes and starts
 * contacts, calendar or media sends one after another, and onStateFinished advances or ends the
 * sequence. Progress goes to MainActivity through the host, which must be a ConnectionManager, and
 * byte counts and rates go into SelectionState.
 */
package app.transfer;

import android.app.Activity;
import android.content.Context;

import app.feedback.PermissionUtils;
import app.feedback.DeviceUtils;
import app.feedback.NavigationHelper;
import app.fragment.listeners.SendDeviceListener;
import app.fragment.listeners.SendDeviceRunnable;
import app.transfer.stats.SelectionState;
import app.xml.FoundDevices;
import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.navigation.NavDestination;

public class PeerSession implements TransferObserver, TransferCallback,
        SessionCallback, MessageListener, HostListener, StateListener {

    /**
     * Set in both constructors after resetFields, which nulls it; several methods check it for
     * null before use.
     */
    public SocketConnection connection;
    public Context context;
    public FileHelper fileHelper;

    /**
     * When set, sendFile, receiveData and startFileReceive do nothing, and onStateFinished no
     * longer advances the steps.
     */
    public boolean cancelled;

    public AddCalendarTask addCalendarState;
    public ContactsSyncTask contactsState;
    public AddContactsTask addContactsState;
    public CalendarTransferTask calendarState;

    public SessionHolder host;
    public SendHandler proMessageSender;
    public ReceiveHandler proMessageReceiver;

    /**
     * The handler now receiving callbacks. It is null while waiting for the peer to choose one
     * through selectState.
     */
    public TransferState state;
    /**
     * Sessions marked finished survive stopTransfer's cleanup loop; updateConnectionState and
     * startSending set it before calling stopTransfer.
     */
    public boolean finished;
    /**
     * Set to 3 by resetFields. When it is 2, every finished state goes back to listening instead
     * of advancing steps.
     */
    public int phase;
    public ArrayList<TransferState> states;
    /**
     * Must be true for a successful state to lead to the next step; the final QUIT and progress
     * codes 11 and 12 clear it.
     */
    public boolean stepsRunning;
    public boolean isTarget;


    /**
     * Ordered step codes walked by runNextStep. The list must reach 4096 at or after stepIndex, or
     * stepCodes.get runs past the end.
     */
    public ArrayList<Integer> stepCodes = new ArrayList<>();

    public int currentStep;

    public int stepIndex = 0;

    /**
     * Bitwise filter on step codes; for example a mask of 130 (128|2) selects codes 2 and 128 and
     * skips 4.
     */
    public int stepMask;

    /**
     * For a connection that already exists. Order matters: context is set before initHandlers
     * because the handlers are built with it, and resetFields must run before initHandlers because
     * it nulls host. The session starts listening at once.
     */
    public PeerSession(SocketConnection conn, SessionHolder sessionHolder, Context context) {
        this.context=context;
        resetFields();
        initHandlers(sessionHolder);
        connection = conn;
        conn.session = this;
        startReceiving();
    }

    /**
     * For an outgoing connection: it builds the SocketConnection but does not start listening,
     * unlike the other constructor.
     */
    public PeerSession(InetAddress address, int port, SessionHolder sessionHolder, Context context) {
        this.context=context;
        resetFields();
        initHandlers(sessionHolder);
        connection = new SocketConnection(address, port);
        connection.session = this;
    }

    @Override
    public void setWriteProgressListener(ConnectionStatus listener) {
        // Passing null stops write progress reports; FileSender.start does this.
        connection.progressListener = listener;
    }

    /**
     * Sets stop flags and cancels any background tasks of the four contact and calendar handlers;
     * it neither closes the connection nor sets cancelled.
     */
    public final void cancelTasks() {
        if (contactsState != null) {
            contactsState.stopped = true;
            if (contactsState.contactsGenerator != null) {
                contactsState.contactsGenerator.cancel();
            }
        }
        if (addContactsState != null) {
            if (addContactsState.parseTask != null) {
                addContactsState.parseTask.cancel();
            }
        }
        if (calendarState != null) {
            calendarState.stopped = true;
            if (calendarState.calendarTask != null) {
                calendarState.calendarTask.cancel();
            }
        }
        if (addCalendarState != null) {
            if (addCalendarState.task != null) {
                addCalendarState.task.cancel();
            }
        }
    }

    @Override
    public void receiveCommand() {
        connection.state = 7;
        connection.readFilled = 0;
        connection.sendWorkMessage(6);
    }

    @Override
    public void startFileReceive(long fileLength, String fileName) {
        // Does nothing when cancelled. With a null fileName, only the connection fields are set;
        // no stream is opened and no work message is posted.
        if (((PeerSession) connection.session).cancelled)
            return;
        connection.state = 5;
        connection.bytesRemaining = fileLength;
        connection.fileName = fileName;
        if (fileName != null) {
            File output = new File(fileName);
            // Creates any missing parent directories so the FileOutputStream can be opened.
            output.getParentFile().mkdirs();
            try {
                connection.fileOutput = new FileOutputStream(output);
            } catch (Exception e) {
                // The body cannot be stored, so the receive ends as failed.
                connection.state = 2;
                connection.sendUiMessage(4, null);
                return;
            }
            connection.sendWorkMessage(4);
        }
    }

    /**
     * Closes the streams and empties both handlers' queues, and also quits the work looper. Each
     * field is nulled after release, so calling this twice is harmless; the connection object
     * itself is kept.
     */
    public void releaseResources() {
        if (connection != null) {
            if (connection.writer != null) {
                connection.writer.close();
                connection.writer = null;
            }
            if (connection.reader != null) {
                connection.reader.close();
                connection.reader = null;
            }
            if (connection.uiHandler != null) {
                connection.uiHandler.removeCallbacksAndMessages(null);
                connection.uiHandler = null;
            }
            if (connection.workHandler != null) {
                connection.workHandler.removeCallbacksAndMessages(null);
                connection.workHandler.getLooper().quit();
                connection.workHandler = null;
            }
        }
    }

    @Override
    public void checkPermissionsAndStart() {
        // The host must be a ConnectionManager. With a null context the permission check is
        // skipped and navigation starts at once.
        ConnectionManager manager = (ConnectionManager) host;
        Context appContext = manager.context;
        if (appContext != null) {
            List<Integer> requestedTypes = TransferSession.SessionHolder.instance.selectedTypes;
            boolean allGranted = true;
            if (DeviceUtils.isNotEmpty(requestedTypes)) {
                for (Integer kind : requestedTypes) {
                    // Type 2 needs contacts permission, type 4 calendar permission, and types 128
                    // and 256 storage permission; any other type counts as granted.
                    boolean granted = kind.intValue() == 2 ? PermissionUtils.hasContactsPermission(appContext)
                            : kind.intValue() == 4 ? PermissionUtils.hasCalendarPermission(appContext)
                            : kind.intValue() != 128 && kind.intValue() != 256 || PermissionUtils.hasStoragePermission(appContext);
                    if (!granted) {
                        allGranted = false;
                        break;
                    }
                }
            }
            // Missing permissions are requested first; the transfer starts once they are granted.
            if (!allGranted) {
                TransferSession session = TransferSession.SessionHolder.instance;
                session.waitingSession = this;
                session.needsRefresh = true;
                MainActivity activity = manager.mainActivity;
                // The dialog is shown only if it is not already requested and NavigationHelper
                // reports the activity as connected; the waiting session is recorded either way.
                if (!activity.showContentRequested && NavigationHelper.NavigationHelperHolder.instance.isConnected(activity)) {
                    activity.showContentDialog(activity.getPendingTypes());
                }
                return;
            }
        }
        manager.startNavigation(this);
    }

    public void runNextStep() {
        boolean searching = true;
        // Advances to the first step code that is part of the selected step mask.
        while (currentStep != 4096 && searching) {
            currentStep = stepCodes.get(stepIndex);
            searching = (currentStep & stepMask) == 0;
            if (searching) {
                stepIndex++;
            }
        }

        // End of the steps: the activity gets a kind-4096 event, and a CloseHandler becomes the
        // state before QUIT is sent, so it receives the QUIT completion.
        if (currentStep == 4096) {
            ProgressInfo progress = new ProgressInfo();
            progress.kind = 4096;
            stepsRunning = false;
            MainActivity activity = ((ConnectionManager) host).mainActivity;
            activity.onProgress(progress);
            CloseHandler close = new CloseHandler();
            close.host = this;
            state = close;
            close.callback = this;
            if (connection != null) {
                connection.sendText("QUIT", true);
            }
            return;
        }
        // Steps the shared session does not accept are skipped by moving on and recursing.
        if (!TransferSession.SessionHolder.instance.isAccepted(currentStep)) {
            stepIndex++;
            runNextStep();
            return;
        }
        if (currentStep == 2) {
            contactsState = new ContactsSyncTask();
            contactsState.callback = this;
            state = contactsState;
            contactsState.host = this;
            // The task's state is set to 1 before its command is sent, so the task's own callbacks
            // line up with the first write completion.
            contactsState.state = 1;
            if (connection != null) {
                connection.sendText("ADD_CONTACTS", true);
            }
        } else if (currentStep == 4) {
            calendarState = new CalendarTransferTask();
            calendarState.callback = this;
            state = calendarState;
            calendarState.host = this;
            calendarState.state = 1;
            if (connection != null) {
                // The command text is "ADD CALENDAR" with a space, while contacts use
                // "ADD_CONTACTS"; the peer's handler accepts() must match each exact text.
                connection.sendText("ADD CALENDAR", true);
            }
        } else if (currentStep == 128) {
            // Media steps start a FileSendQueue for that type code, which drives its own commands
            // through start(this).
            state = new FileSendQueue(this, 128);
            state.start(this);
        } else if (currentStep == 130) {
            state = new FileSendQueue(this, 130);
            state.start(this);
        } else if (currentStep == 256) {
            state = new FileSendQueue(this, 256);
            state.start(this);
        } else if (currentStep == 258) {
            state = new FileSendQueue(this, 258);
            state.start(this);
        }
    }

    /**
     * Waits for the sender's next command.
     */
    public void startReceiving() {
        // Clearing state means the next command is routed by selectState instead of going to an
        // old handler.
        state = null;
        connection.state = 7;
        connection.readFilled = 0;
        connection.sendWorkMessage(6);
    }

    @Override
    public void sendMessage(String text) {
        if (connection != null) {
            connection.sendText(text, true);
        }
    }

    @Override
    public void sendFile(String filePath, boolean isLastState) {
        // isLastState is not read here. The file length is taken before the first work message, so
        // progress can be measured against it.
        SocketConnection conn = connection;
        try {
            if (!((PeerSession) conn.session).cancelled) {
                conn.fileName = filePath;
                conn.inputStream = new FileInputStream(filePath);
                conn.state = 3;
                conn.totalBytes = new File(filePath).length();
                conn.bytesDone = 0L;
                conn.sendUiMessage(6, null);
                conn.bytesToWrite = 0;
                conn.writeOffset = 0;
                conn.sendWorkMessage(2);
            }
        } catch (Exception e) {
            // The file cannot be read, so the send ends as failed.
            conn.sendUiMessage(4, null);
        }
    }

    @Override
    public void receiveData() {
        SocketConnection conn = connection;
        if (((PeerSession) conn.session).cancelled) {
            return;
        }
        try {
            conn.notified=false;
            conn.startMatched = 0;
            conn.endMatched = 0;
            conn.readFilled = 0;
            // Each received block goes to a new file path from AppContextHolder. The start and end
            // match counters are reset so the new block is scanned from the beginning.
            conn.fileName = androidx.emoji2.text.AppContextHolder.newBlockFilePath();
            conn.outputStream = new FileOutputStream(conn.fileName);
            conn.state = 4;
            conn.sendWorkMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
            conn.sendUiMessage(4, null);
        }
    }

    @Override
    public void addStep(int step) {
        TransferSession.SessionHolder.instance.activeIds.add(step);
    }

    public void addFoundDevice(DeviceInfo device) {
        // The address the connection came from is stored by its family, filling the IPv4 or IPv6
        // field of the device.
        InetAddress remoteAddress = connection.remoteAddress;
        if (remoteAddress != null) {
            if (remoteAddress instanceof Inet4Address) {
                device.serverIp4Address = remoteAddress;
            } else if (remoteAddress instanceof Inet6Address) {
                device.serverIp6Address = remoteAddress;
            }
        }
        ConnectionManager manager = (ConnectionManager) host;
        FoundDevices foundDevices = manager.foundDevices;
        foundDevices.addOrReplace(manager.context, device);
        // The listener must be a SendDeviceListener; the list refresh is posted to the send
        // fragment's root view.
        TransferSession.StatusCallback deviceListener = TransferSession.SessionHolder.instance.listener;
        if (deviceListener != null) {
            SendDeviceListener sendListener = (SendDeviceListener) deviceListener;
            sendListener.sendFragment.rootView.post(new SendDeviceRunnable(sendListener));
        }
        // Auto-connect happens only while no session is chosen. A clone is stored, so later
        // changes to device do not touch the stored fields.
        if (device.autoConnect && manager.chosenSession == null) {
            manager.autoConnectDevice = device.clone();
            manager.connect();
            manager.resetState();
        }
    }

    public void stopTransfer() {
        ConnectionManager manager = ((ConnectionManager) host);
        manager.cancelAll();
        if (manager.task != null) {
            manager.task.cancel(true);
            manager.task = null;
        }
        // Only unfinished sessions are released; the iterator removes them, so the loop can change
        // the list while walking it.
        Iterator<PeerSession> it = manager.sessions.iterator();
        while (it.hasNext()) {
            PeerSession session = it.next();
            if (session != null && !session.finished) {
                session.releaseResources();
                it.remove();
            }
        }
        MainActivity activity = manager.mainActivity;
        activity.dismissProgressDialog();
        int fragmentId = 0;
        NavigationHelper helper = NavigationHelper.NavigationHelperHolder.instance;
        NavDestination entry = helper.getCurrentEntry(activity);
        if (entry != null) {
            fragmentId = entry.getId();
        }
        boolean onSearchScreen = fragmentId == R.id.send_search_device || fragmentId == R.id.receive_search_device;
        if (onSearchScreen) {
            activity.dismissSettingsDialog();
            TransferSession session = TransferSession.SessionHolder.instance;
            ConnectionManager current = session.service;
            if (current != null) {
                current.cancelAll();
            }
            // On a search screen, a sender (transferType 1) goes to select_content and anything
            // else to connected.
            helper.navigateWithSlide(activity, session.transferType == 1 ? R.id.select_content : R.id.connected);
        }
    }

    public void handleMessage(ProgressInfo info) {
        // Codes 11 and 12 clear stepsRunning, so a later successful onStateFinished does not start
        // another step.
        if (info.code == 11 || info.code == 12) {
            stepsRunning = false;
        }
        MainActivity activity = ((ConnectionManager) host).mainActivity;
        activity.onProgress(info);
    }

    /**
     * Sent bytes count only while an AddContactsTask or AddCalendarTask is at state 2, or a
     * MediaScanHandler is at state 4; the kind comes from the state type or file metadata.
     */
    public void updateSendProgress(long bytesTransferred) {
        TransferState recentState = state;
        boolean report = false;
        int kind = 0;
        if (recentState instanceof AddContactsTask) {
            int contactsStep = ((AddContactsTask) recentState).state;
            if (contactsStep != 0 && contactsStep == 2) {
                report = true;
            }
            kind = 2;
        } else if (recentState instanceof AddCalendarTask) {
            int calendarStep = ((AddCalendarTask) recentState).state;
            if (calendarStep != 0 && calendarStep == 2) {
                report = true;
            }
            kind = 4;
        } else if (recentState instanceof MediaScanHandler) {
            MediaScanHandler mediaHandler = (MediaScanHandler) recentState;
            if (mediaHandler.fileMeta != null) {
                kind = mediaHandler.fileMeta.type;
            }
            int fileStep = mediaHandler.state;
            if (fileStep != 0 && fileStep == 4) {
                report = true;
            }
        }
        if (((ConnectionManager) host).sendingEnabled) {
            SelectionState stats = SelectionState.INSTANCE;
            boolean restarted = false;
            if (stats.sendStartNanos == 0L) {
                stats.sendStartNanos = System.nanoTime();
                restarted = true;
            }
            // The first media send (128 or 256) restarts the timer, so the rate measures media
            // from its own start.
            if (!stats.sendStarted && (kind == 128 || kind == 256)) {
                stats.sendStarted = true;
                stats.sendStartNanos = System.nanoTime();
                restarted = true;
            }
            if (kind != 0 && report) {
                stats.sentBytes += bytesTransferred;
                stats.addBytes(bytesTransferred, kind);
            }
            // For contacts, calendar or a fresh timer the rate is set to 1000000. Otherwise it is
            // sentBytes over whole elapsed seconds and is updated only after one full second:
            // 5000000 bytes after 2.7 s gives 5000000 / 2 = 2500000.
            if (kind == 2 || kind == 4 || restarted) {
                stats.sendRate = 1000000L;
            } else {
                long seconds = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - stats.sendStartNanos);
                if (seconds > 0L) {
                    stats.sendRate = stats.sentBytes / seconds;
                }
            }
            TransferSession.SessionListener listener = TransferSession.SessionHolder.instance.sessionListener;
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * Mirrors updateSendProgress for received bytes. Contacts and calendar count at task states 3
     * and 4, and a FileSendQueue counts only while its current sender is at state 5.
     */
    public void updateReceiveProgress(long totalBytes, long currentBytes, long bytesTransferred) {
        TransferState recentState = state;
        boolean report = false;
        int kind = 0;
        if (recentState instanceof ContactsSyncTask) {
            int contactsStep = ((ContactsSyncTask) recentState).state;
            if (contactsStep != 0 && (contactsStep == 3 || contactsStep == 4)) {
                report = true;
            }
            kind = 2;
        } else if (recentState instanceof CalendarTransferTask) {
            int calendarStep = ((CalendarTransferTask) recentState).state;
            if (calendarStep != 0 && (calendarStep == 3 || calendarStep == 4)) {
                report = true;
            }
            kind = 4;
        } else if (recentState instanceof FileSendQueue) {
            kind = ((FileSendQueue) recentState).type;
            FileSender fileSender = ((FileSendQueue) recentState).currentSender;
            if (fileSender != null) {
                int fileStep = fileSender.state;
                report = fileStep != 0 && fileStep == 5;
            } else {
                report = false;
            }
        }
        if (((ConnectionManager) host).receivingEnabled) {
            SelectionState stats = SelectionState.INSTANCE;
            boolean restarted = false;
            if (stats.receiveStartNanos == 0L) {
                stats.receiveStartNanos = System.nanoTime();
                restarted = true;
            }
            if (!stats.receiveStarted && (kind == 128 || kind == 256)) {
                stats.receiveStarted = true;
                stats.receiveStartNanos = System.nanoTime();
                restarted = true;
            }
            if (kind != 0 && report) {
                stats.receivedBytes += bytesTransferred;
                stats.addBytes(bytesTransferred, kind);
            }
            if (kind == 2 || kind == 4 || restarted) {
                stats.receiveRate = 1000000L;
            } else {
                // Whole seconds are truncated, so for the first second the last rate is kept.
                long seconds = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - stats.receiveStartNanos);
                if (seconds > 0L) {
                    stats.receiveRate = stats.receivedBytes / seconds;
                }
            }
            TransferSession.SessionListener listener = TransferSession.SessionHolder.instance.sessionListener;
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * This side became the target: it is the chosen session, the other sessions stop, and a
     * search screen moves on to connected.
     */
    public void updateConnectionState() {
        finished = true;
        ((ConnectionManager) host).chosenSession = this;
        stopTransfer();
    }

    /**
     * transferType is set to 1 before stopTransfer, so a search screen moves on to select_content;
     * finished keeps this session from being released.
     */
    public void startSending() {
        finished = true;
        ConnectionManager manager = (ConnectionManager) host;
        manager.chosenSession = this;
        TransferSession.SessionHolder.instance.transferType = 1;
        stopTransfer();
    }

    /**
     * Clears host and connection, so the constructors must set both afterwards.
     */
    public void resetFields() {
        stepMask=0;
        connection = null;
        host = null;
        phase = 3;
        currentStep = 1;
        stepsRunning = false;
    }

    @Override
    public void onStateFinished(boolean succeeded) {
        state = null;
        // In phase 2 the session returns to listening whatever the result.
        if (phase == 2) {
            startReceiving();
        } else {
            // A success with stepsRunning false leaves state null and sends nothing.
            if (succeeded) {
                if (stepsRunning) {
                    if (cancelled) {
                        return;
                    }
                    stepIndex++;
                    runNextStep();
                }
            } else {
                // A failed state ends the whole sequence the same way runNextStep does at 4096: a
                // kind-4096 event, a CloseHandler, then QUIT.
                ProgressInfo quitEvent = new ProgressInfo();
                quitEvent.kind = 4096;
                stepsRunning = false;
                MainActivity activity = ((ConnectionManager) host).mainActivity;

                activity.onProgress(quitEvent);
                CloseHandler close = new CloseHandler();
                close.host = this;
                state = close;
                close.callback = this;
                if (connection != null) {
                    connection.sendText("QUIT", true);
                }
            }
        }
    }

    public void selectState(String message) {
        // The first handler whose accepts() matches wins, so the order in initHandlers decides
        // overlaps; an unmatched message leaves state unchanged.
        for (TransferState state : states) {
            if (state.accepts(message)) {
                this.state=state;
                state.start(this);
                break;
            }
        }
    }

    /**
     * Builds the handlers selectState searches, in priority order, and keeps direct references to
     * the contact, calendar, send and receive handlers for cancelTasks and the progress methods.
     * host must be a ConnectionManager for getDeviceList, and context must already be set.
     */
    public final void initHandlers(SessionHolder host) {
        this.host = host;
        states = new ArrayList<>();
        SearchState searchState = new SearchState(context);
        searchState.session = this;
        states.add(searchState);
        searchState.deviceList = ((ConnectionManager) this.host).getDeviceList();
        TargetTask targetTask = new TargetTask();
        targetTask.host = this;
        states.add(targetTask);
        ExitState exitState = new ExitState();
        exitState.session = this;
        states.add(exitState);
        addContactsState = new AddContactsTask(context);
        addContactsState.host = this;
        states.add(addContactsState);
        addCalendarState = new AddCalendarTask(context);
        addCalendarState.host = this;

        states.add(addCalendarState);
        QuitHandler quitHandler = new QuitHandler();
        quitHandler.host = this;
        states.add(quitHandler);
        MediaScanHandler mediaHandler = new MediaScanHandler(context);
        mediaHandler.host = this;
        states.add(mediaHandler);
        CancelSendHandler cancelHandler = new CancelSendHandler();
        cancelHandler.host = this;
        states.add(cancelHandler);
        CancelReceiveHandler cancelReceiveHandler = new CancelReceiveHandler();
        cancelReceiveHandler.host = this;
        states.add(cancelReceiveHandler);
        SendHandler sendHandler = new SendHandler(context);
        proMessageSender = sendHandler;
        sendHandler.host = this;
        states.add(sendHandler);
        ReceiveHandler receiveHandler = new ReceiveHandler(context);
        proMessageReceiver = receiveHandler;
        receiveHandler.host = this;
        states.add(receiveHandler);
    }

}
