/*
 * The constructor creates the SocketServer. A RegisterTask then waits on a background thread until
 * the server has a port, and back on the main thread registers this device and starts discovery.
 * Each service found, other than this device's own, is resolved. Each result is posted to
 * eventHandler, so FoundDevices changes only on the main thread, and the send screen is then told
 * to refresh. connect opens a PeerSession to the chosen device. cancelAll stops advertising and
 * discovery, and shutdown additionally closes the server and releases every session.
 */
package app.transfer;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.feedback.PermissionUtils;
import app.feedback.ThreadPools;
import app.fragment.listeners.SendDeviceListener;
import app.fragment.listeners.SendDeviceRunnable;
import app.xml.FoundDevices;
import elvizo.transfer.movetoios.clone.home.MainActivity;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The connection service of one send or receive run. It owns the SocketServer and the sessions
 * (one PeerSession per connection), advertises this device through DNS-SD (NsdManager) under
 * the name {@code <device>:<send|receive>:<start millis>} with the server's port, discovers the
 * peers' services, resolves them into the device list and connects to the one picked.
 */
public class ConnectionManager implements SessionHolder, ConnectionListener {
    /**
     * Used for both registration and discovery, so only peers advertising this exact type are
     * found.
     */
    public static final String SERVICE_TYPE = "_elvizotransfer._tcp";

    /**
     * Runs discovery results on the main thread; activity is the screen the run belongs to.
     */
    public static class EventHandler extends Handler {
        public MainActivity activity;

        public EventHandler() {
            // Bound to the main looper, so runnables posted by the discovery and resolve callbacks
            // run on the main thread.
            super(Looper.getMainLooper());
        }
    }

    public Context context;
    public MainActivity mainActivity;
    public EventHandler eventHandler = new EventHandler();
    public SocketServer server;
    /**
     * Every session connect opens is added here; shutdown releases them all and empties the list.
     */
    public List<PeerSession> sessions = new ArrayList<>();

    /** The session of the transfer: the outgoing one on the sender, the target one on the receiver. */
    public PeerSession activeSession;
    /** The chosen session, set once a side took its role. */
    public PeerSession chosenSession;
    /** Sticky: once a YOU_ARE_TARGET was taken, repeats are dropped. */
    public boolean targetReceived;

    /**
     * onPostExecute registers only while it is still the task stored here, so replacing or
     * clearing this field stops a pending registration.
     */
    public RegisterTask registerTask;
    /** The registration still waiting for the server port, if any. */
    public AsyncTask task;
    public FoundDevices foundDevices = new FoundDevices();
    /** Device to connect back to automatically. */
    public DeviceInfo autoConnectDevice;
    /** Device the user picked. */
    public DeviceInfo targetDevice;

    public boolean sendingEnabled = true;
    public boolean receivingEnabled = true;
    public boolean sendRequested;

    public NsdManager nsdManager;
    /**
     * This device's own advertised name; onServiceFound skips services with this name.
     */
    public String serviceName;
    public NsdManager.RegistrationListener registrationListener;
    public NsdManager.DiscoveryListener discoveryListener;

    public ConnectionManager(Context context) {
        this.context = context;
        this.server = new SocketServer(context);
    }

    /**
     * Waits in the background until the server has bound its port, then registers the service
     * and starts discovery on the main thread.
     */
    public class RegisterTask extends AsyncTask<String, Void, String> {
        public RegisterTask(Object unused) {
        }

        @Override
        protected void onPreExecute() {
            task = this;
        }

        @Override
        protected String doInBackground(String... names) {
            // Polls every 20 ms for at most 500 rounds, about 10 seconds, ending early once the
            // port is bound or the task is cancelled.
            for (int i = 0; i < 500 && server.port == 0 && !isCancelled(); i++) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // cancel(true) interrupts this sleep; returning null leaves nothing to
                    // register.
                    return null;
                }
            }
            // The first argument is the service name; with no argument the result is null and
            // nothing is registered.
            return names.length > 0 ? names[0] : null;
        }

        @Override
        protected void onPostExecute(String name) {
            if (task == this) {
                task = null;
            }
            // Gives up when there is no name, when the port is still 0 after the wait, or when
            // registerTask now holds another task or none.
            if (name == null || server.port == 0 || registerTask != this) {
                return;
            }
            // register runs first so serviceName is already set when discovery reports this
            // device's own service back.
            register(name, server.port);
            discover();
        }
    }

    public void register(String name, int port) {
        serviceName = name;
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(SERVICE_TYPE);
        info.setPort(port);
        // A new listener is kept in the field for each call, because unregisterService must be
        // given the same listener object that registered.
        registrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                // The system may rename the service on a name clash.
                if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.getServiceName())) {
                    // Adopting the new name keeps onServiceFound skipping this device's own
                    // service after a rename.
                    serviceName = serviceInfo.getServiceName();
                }
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }
        };
        try {
            getNsdManager().registerService(info, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        } catch (Exception e) {
            // A registration refused at once leaves no listener for cancelAll to unregister.
            // Failures reported later through onRegistrationFailed keep the listener.
            registrationListener = null;
        }
    }

    public void discover() {
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // Compared with the current serviceName, so a rename reported by
                // onServiceRegistered is honored from then on.
                if (serviceInfo == null || TextUtils.equals(serviceInfo.getServiceName(), serviceName)) {
                    return;
                }
                // Each service found is resolved to get its host and port; a service whose resolve
                // fails is never added.
                resolve(serviceInfo);
            }

            @Override
            public void onServiceLost(final NsdServiceInfo serviceInfo) {
                // Removal goes through eventHandler so the device list changes only on the main
                // thread; devices are matched by service name.
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeDevice(serviceInfo.getServiceName());
                    }
                });
            }
        };
        try {
            getNsdManager().discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        } catch (Exception e) {
            // As with registration, a discovery refused at once leaves no listener for cancelAll
            // to stop.
            discoveryListener = null;
        }
    }

    public void resolve(NsdServiceInfo serviceInfo) {
        try {
            getNsdManager().resolveService(serviceInfo, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                }

                @Override
                public void onServiceResolved(NsdServiceInfo info) {
                    final DeviceInfo device = new DeviceInfo();
                    device.serviceName = info.getServiceName();
                    device.port = info.getPort();
                    InetAddress host = info.getHost();
                    // The address family decides which one of the two fields is set. A null host,
                    // or one of neither kind, leaves both fields empty, and connect then skips
                    // that device.
                    if (host instanceof Inet4Address) {
                        device.serverIp4Address = host;
                    } else if (host instanceof Inet6Address) {
                        device.serverIp6Address = host;
                    }
                    device.validate();
                    // Handed to the main thread like removals, so FoundDevices is touched only
                    // there.
                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            addDevice(device);
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    public void addDevice(DeviceInfo device) {
        foundDevices.addOrReplace(context, device);
        refreshDeviceList();
    }

    public void removeDevice(String name) {
        // An iterator lets matching entries be removed during the walk. Every entry with that name
        // goes, and the screen is refreshed even when none matched.
        Iterator<DeviceInfo> it = foundDevices.devices.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().serviceName, name)) {
                it.remove();
            }
        }
        refreshDeviceList();
    }

    public void refreshDeviceList() {
        // Only a SendDeviceListener whose fragment has a root view gets the refresh; with any
        // other listener the list still changes but nothing is redrawn.
        TransferSession.StatusCallback listener = TransferSession.SessionHolder.instance.listener;
        if (listener instanceof SendDeviceListener) {
            SendDeviceListener sendListener = (SendDeviceListener) listener;
            if (sendListener.sendFragment.rootView != null) {
                sendListener.sendFragment.rootView.post(new SendDeviceRunnable(sendListener));
            }
        }
    }

    public NsdManager getNsdManager() {
        // Fetched once and cached; cancelAll tests this field to see whether NSD was ever used.
        if (nsdManager == null) {
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        }
        return nsdManager;
    }

    public List<DeviceInfo> getDeviceList() {
        // Returns the live list, not a copy, so it reflects later additions and removals made on
        // the main thread.
        return foundDevices.devices;
    }

    /**
     * Clears what a former pick left, before connecting to the target device.
     */
    public void prepare() {
        // Clearing the flag lets the next YOU_ARE_TARGET be taken, and no session stays chosen
        // from the former pick.
        targetReceived = false;
        chosenSession = null;
    }

    /**
     * Opens a session to the picked device (or the one to connect back to) and sends it
     * YOU_ARE_TARGET; its OK makes this side the sender.
     */
    public void connect() {
        // The user's pick wins over the device to connect back to; with neither set, nothing
        // happens.
        DeviceInfo target = targetDevice != null ? targetDevice : autoConnectDevice;
        if (target == null) {
            return;
        }
        // IPv4 is preferred over IPv6; a device with neither address is skipped.
        InetAddress address = target.serverIp4Address != null ? target.serverIp4Address : target.serverIp6Address;
        if (address == null) {
            return;
        }
        PeerSession session = new PeerSession(address, target.port, this, context);
        // Added before anything is sent, so shutdown releases this session too.
        sessions.add(session);
        activeSession = session;
        TargetWaitTask waitTask = new TargetWaitTask();
        waitTask.host = session;
        // The wait task becomes the session's state before start, so the reply to what it sends
        // reaches it.
        session.state = waitTask;
        waitTask.start(session);
    }

    public void resetState() {
        // Only the connect-back device is forgotten; the user's pick stays.
        autoConnectDevice = null;
    }

    /**
     * Stops advertising and discovery; the sessions stay.
     */
    public void cancelAll() {
        if (registerTask != null) {
            registerTask.cancel(true);
            // Cleared so a RegisterTask still finishing sees registerTask changed and does not
            // register.
            registerTask = null;
        }
        if (nsdManager != null || registrationListener != null || discoveryListener != null) {
            if (discoveryListener != null) {
                try {
                    // Stopping needs the same listener that started discovery. Any exception is
                    // ignored and the field is cleared either way, so a second cancelAll does
                    // nothing.
                    getNsdManager().stopServiceDiscovery(discoveryListener);
                } catch (Exception e) {
                }
                discoveryListener = null;
            }
            if (registrationListener != null) {
                try {
                    getNsdManager().unregisterService(registrationListener);
                } catch (Exception e) {
                }
                registrationListener = null;
            }
        }
    }

    /**
     * Ends the run: no more advertising or discovery, the server socket is closed and every
     * session is released.
     */
    public void shutdown() {
        cancelAll();
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        SocketServer.AcceptTask acceptTask = server.acceptTask;
        if (acceptTask != null) {
            acceptTask.cancel(true);
            // ServerCloser runs on the shared pool, so the calling thread does not wait for the
            // server to close.
            ThreadPools.poolExecutor.execute(new ServerCloser(acceptTask));
            server.acceptTask = null;
        }
        for (PeerSession session : sessions) {
            if (session != null) {
                session.releaseResources();
            }
        }
        // The list is emptied only after the loop, not while it is being iterated.
        sessions.clear();
        // Cleared directly, without refreshDeviceList, so the send screen is not redrawn here.
        foundDevices.devices.clear();
        activeSession = null;
        chosenSession = null;
    }

    /**
     * The receive may start: the receiving screen answers the sender through startReceive once it
     * shows.
     */
    public void startNavigation(PeerSession session) {
        // Nothing is sent yet; the session is only left in the shared holder for the receive
        // screen.
        TransferSession.SessionHolder.instance.waitingSession = session;
    }

    /**
     * Answers the sender's PRO_MESSAGE: each asked-for type with 1 when this side may take it
     * (its permission is granted), else 0.
     */
    public void startReceive(PeerSession session) {
        // Without a session or its connection nothing is sent.
        if (session == null || session.connection == null) {
            return;
        }
        // A null list still yields an empty pro_message element.
        List<Integer> types = TransferSession.SessionHolder.instance.selectedTypes;
        try {
            XmlWriter writer = new XmlWriter();
            writer.startDocument();
            writer.serializer.startTag(null, "pro_message");
            if (types != null) {
                for (Integer type : types) {
                    // Only 2, 4, 128 and 256 map to tags; all other types are skipped. For
                    // example, with types 2, 128 and 8, contacts allowed and storage not, the
                    // message holds contacts 1 and photos 0, and 8 is left out.
                    String tag = type == 2 ? "contacts" : type == 4 ? "calendar" : type == 128 ? "photos" : type == 256 ? "video" : null;
                    if (tag == null) {
                        continue;
                    }
                    // Photos and video both depend on the storage permission.
                    boolean granted = type == 2 ? PermissionUtils.hasContactsPermission(context)
                            : type == 4 ? PermissionUtils.hasCalendarPermission(context)
                            : PermissionUtils.hasStoragePermission(context);
                    writer.serializer.startTag(null, tag);
                    writer.writeText(granted ? "1" : "0");
                    writer.serializer.endTag(null, tag);
                }
            }
            writer.serializer.endTag(null, "pro_message");
            ReceiveHandler handler = session.proMessageReceiver;
            handler.state = 2;
            // The handler is set to state 2 and made the session's state before sending, so the
            // sender's reply is routed to it.
            session.state = handler;
            session.sendFile(writer.finish(), true);
        } catch (Exception e) {
            // Any exception is only printed; state changes made before it stay in place.
            e.printStackTrace();
        }
    }
}
