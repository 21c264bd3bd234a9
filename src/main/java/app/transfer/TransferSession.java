/*
 * Holds the single process-wide transfer session: the ConnectionManager, the sent and received
 * counts for kinds 2, 4, 128 and 256, status texts, accepted and selected types, and progress
 * bookkeeping. start replaces any running ConnectionManager, starts accepting connections and
 * registers a service whose name encodes the device and its role. cancel tells the active peer
 * session to stop and sends CANCEL. reset clears the shared selection state and counters and shuts
 * the manager down. Other classes read and write the public fields directly, so this object
 * carries state between those calls.
 */
package app.transfer;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import elvizo.transfer.movetoios.clone.home.MainActivity;
import app.transfer.stats.ContactSelection;
import app.transfer.stats.CalendarRepository;
import app.transfer.stats.MediaLoader;
import app.transfer.stats.SelectionState;
import app.feedback.DeviceUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransferSession {
    public static class SessionHolder {
        /**
         * Holder-class idiom: the JVM builds instance when SessionHolder is first used, and class
         * initialisation guarantees that creation happens once, even across threads.
         */
        public static final TransferSession instance = new TransferSession();
    }

    public ConnectionManager service;
    public SessionListener sessionListener;
    public ProgressMessageListener progressListener;
    public SendCallback sendCallback;
    public ReceiveCallback receiveCallback;
    public StatusCallback listener;

    public boolean active;

    /**
     * 1 advertises the service as "send" and any other value as "receive"; reset leaves this field
     * unchanged.
     */
    public int transferType;
    public int receiveCount;

    public int count2Sent;
    public int count2Received;

    public int count4Sent;
    public int count4Received;

    public int count128Sent;
    public int count128Received;

    public int count256Sent;
    public int count256Received;

    /**
     * 0 after reset, and 1 once cancel runs with a service.
     */
    public int status = 0;
    public List<Integer> sendIndices;
    public List<Integer> receiveIndices;

    public PeerSession peerSession;
    public int lastCode;
    /**
     * The furthest content kind (2, 4, 128, 256) that progress has been reported for; lastCode
     * follows reports of this kind only.
     */
    public int activePhase;
    public Set<Integer> activeIds = new HashSet<>();
    public Map<Integer, String> statusText = new HashMap<Integer, String>();
    public ProgressInfo progress;
    /**
     * Stays 0 until reset sets it to 10.
     */
    public int maxRetries;
    public Map<Integer, Boolean> acceptedTypes;

    /** Types the peer asked for in its PRO_MESSAGE (receiver) or that were selected (sender). */
    public List<Integer> selectedTypes;
    /** Set while a permission request for the receive is pending. */
    public boolean needsRefresh;
    /** The session whose receive waits for the permission answer. */
    public PeerSession waitingSession;

    /**
     * Does nothing without a service. CancelSendHandler becomes the session's state before CANCEL
     * is written.
     */
    public void cancel() {
        ConnectionManager connectionManager = this.service;
        if (connectionManager != null) {
            this.status = 1;
            PeerSession session = connectionManager.activeSession;
            if (session != null) {
                // The session is flagged and stopTransfer is called before its state is replaced
                // by the cancel handler, which also uses the session as its callback.
                session.cancelled = true;
                session.stopTransfer();
                CancelSendHandler handler = new CancelSendHandler();
                handler.host = session;
                session.state = handler;
                handler.callback = session;
                SocketConnection connection = session.connection;
                if (connection != null) {
                    // Skipped when the session has no connection, but the handler is installed
                    // either way.
                    connection.sendText("CANCEL", true);
                }
            }
        }
    }

    public int getSentCount(int type) {
        // Unknown kinds give 0 rather than an error, and getReceivedCount uses the same mapping.
        switch (type) {
            case 128:
                return count128Sent;
            case 256:
                return count256Sent;
            case 2:
                return count2Sent;
            case 4:
                return count4Sent;
            default:
                return 0;
        }
    }

    public int getReceivedCount(int type) {
        switch (type) {
            case 128:
                return count128Received;
            case 256:
                return count256Received;
            case 2:
                return count2Received;
            case 4:
                return count4Received;
            default:
                return 0;
        }
    }

    public String getStatusText(Context context, int type){
        // With a context, a stored "wait" reads as an empty string; without one, the raw value is
        // returned, including "wait", or null for a kind with no entry.
        if(context != null) {
            String text = statusText.get(type);
            return TextUtils.equals("wait", text) ? "" : text;
        }
        return statusText.get(type);
    }

    public boolean isAccepted(int type) {
        boolean result = false;

        // A null map, a missing entry and a null entry all count as not accepted.
        if (acceptedTypes != null) {
            Boolean accepted = acceptedTypes.get(type);

            if (accepted != null) {
                result = accepted;
            }
        }

        return result;
    }

    public boolean hasItemAtLeast(int index) {
        // True when any active id is at least index, so an empty set always gives false.
        for (Integer id : activeIds) {
            if (id >= index) return true;
        }
        return false;
    }

    // A "wait" entry is kept when keepWait is set.
    public void setStatusText(int type, String text, boolean keepWait) {
        String value = keepWait && TextUtils.equals("wait", statusText.get(type)) ? "wait" : text;
        statusText.put(type, value);
    }

    /**
     * Fields not cleared below, such as transferType, acceptedTypes, selectedTypes and the
     * callbacks, keep their values across a reset.
     */
    public void reset() {
        SelectionState selectionState = SelectionState.INSTANCE;
        ContactSelection contactSelection = selectionState.contacts;
        contactSelection.items.clear();
        contactSelection.active = false;
        contactSelection.mode = 0;
        contactSelection.selection = null;
        MediaLoader mediaLoader = selectionState.media;
        mediaLoader.images.clear();
        mediaLoader.imagesActive = false;
        mediaLoader.imagesMode = 0;
        mediaLoader.imagesSelection = null;
        mediaLoader.videos.clear();
        mediaLoader.videosActive = false;
        mediaLoader.videosMode = 0;
        mediaLoader.videosSelection = null;
        CalendarRepository calendarSelection = selectionState.calendar;
        calendarSelection.setMode(0);
        calendarSelection.setEntryCount(0);
        calendarSelection.setFileSize(0L);
        calendarSelection.setActive(false);
        selectionState.totalSize = 0L;
        selectionState.transferred = 0L;
        selectionState.startTime = 0L;
        selectionState.endTime = 0L;
        selectionState.elapsedTime = 0L;
        selectionState.lastUpdateTime = 0L;
        selectionState.results.clear();
        selectionState.started = false;
        selectionState.finished = false;
        kotlinx.coroutines.CoroutineScope scope = selectionState.scope;
        if (scope != null) {
            // A scope without a Job cannot be cancelled, so this throws IllegalStateException
            // before any of the counters below are reset.
            kotlinx.coroutines.Job job = scope.getCoroutineContext().get(kotlinx.coroutines.Job.Key);
            if (job == null) {
                throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " +
                        scope).toString());
            }
            job.cancel(null);
        }
        // Cleared after its job is cancelled, so a later reset skips the cancel step.
        selectionState.scope = null;

        count2Received = 0;
        count2Sent = 0;

        count4Received = 0;
        count4Sent = 0;

        count128Received = 0;
        count128Sent = 0;

        count256Received = 0;
        count256Sent = 0;

        status = 0;
        sendIndices = null;
        receiveIndices = null;
        peerSession = null;
        lastCode = 0;
        activePhase = 0;
        activeIds.clear();
        progress = null;
        statusText.clear();
        maxRetries = 10;

        ConnectionManager connectionManager = this.service;
        if (connectionManager != null) {
            connectionManager.shutdown();
            this.service = null;
        }
    }

    public void start(MainActivity activity) {
        activity.getApplicationContext();

        // Any previous manager is shut down first, so this session runs one server and one
        // registration at a time.
        if (this.service != null) {
            this.service.shutdown();
            this.service = null;
        }
        this.service = new ConnectionManager(activity.getApplicationContext());
        this.service.mainActivity = activity;
        this.service.eventHandler.activity = activity;
        SocketServer server = this.service.server;
        server.listener = this.service;
        // A new AcceptTask is built on each start because an AsyncTask instance can execute only
        // once; THREAD_POOL_EXECUTOR lets it run alongside the register task.
        server.acceptTask = server.new AcceptTask();
        server.acceptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        server.acceptedAt = System.currentTimeMillis();
        // Device name, role and start time joined by colons: with transferType 1 and acceptedAt
        // 12345 it reads "<device name>:send:12345", and any other type gives "receive".
        server.serviceName = DeviceUtils.getDeviceName(server.context) + ":" + ((SessionHolder.instance.transferType == 1) ? "send" : "receive") + ":" + server.acceptedAt;
        String serviceName = server.serviceName;
        ConnectionManager manager = this.service;
        // Registration receives the finished service name as its argument, so serviceName must be
        // built before this task starts.
        manager.registerTask = manager.new RegisterTask(null);
        manager.registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serviceName);
    }

    /**
     * Private, so SessionHolder.instance is the only instance.
     */
    private TransferSession() {}

    public interface SessionListener {
        void onChanged();
    }

    public interface SendCallback {
    }

    public interface ReceiveCallback {
    }

    public interface ProgressMessageListener {
        void onMessage(ProgressInfo progress);
    }

    public interface StatusCallback {
    }
}
