/*
 * Runs the app from the launcher intent to the home screen, then plays the other phone itself. It
 * either feeds fake NSD discovery and resolve results into Robolectric's NsdManager shadow or
 * reads the app's own registration, and it speaks the app's line protocol over loopback sockets.
 * Blocking socket work runs on the test thread or a helper thread while waitFor keeps idling the
 * main looper, so the app's main-thread steps can run. resetProcess clears the shared singletons
 * after each test.
 */
package elvizo.transfer.movetoios.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.feedback.NavigationHelper;
import app.transfer.ConnectionManager;
import app.transfer.TransferSession;
import dialogs.CloseDialog;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.SplashActivity;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNsdManager;
import zc.AppConfig;

/**
 * Job: start a session from the home screen's Send or Receive button, find or be found by the peer
 * over NSD, take the roles with YOU_ARE_TARGET / OK over loopback, and show the close dialog when the
 * peer goes away. The test plays the peer with plain sockets.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /** The app's singletons outlive a test in Robolectric, not a process: drop the session and the cached NavController. */
    @After
    public void tearDown() {
        resetProcess();
    }

    /**
     * Clears the shared session, and the navigation helper's cached controller and destination,
     * which would otherwise still point into the previous test's activity.
     */
    static void resetProcess() {
        TransferSession.SessionHolder.instance.reset();
        NavigationHelper.NavigationHelperHolder.instance.navController = null;
        NavigationHelper.NavigationHelperHolder.instance.currentDestination = -1;
    }

    /** Sender: home → Send, the receiver shows up in the list, a tap connects, select_content; the peer leaves. */
    @Test
    public void senderConnectsToListedReceiverAndSeesItLeave() throws Exception {
        FragmentActivity main = startMain();
        // Port 0 picks any free port, with a backlog of 1, bound to loopback only; the resolve
        // result below hands this port to the app.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Closing the returned socket is the receiver leaving; the server socket closes when
            // the try block ends.
            pickReceiver(main, peer).close();
        }
        // The close dialog must appear once the app notices the dropped connection.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CloseDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Receiver: home → Receive advertises name:receive:time; the sender's YOU_ARE_TARGET gets OK and connected; it leaves. */
    @Test
    public void receiverIsTargetedAndSeesSenderLeave() throws Exception {
        FragmentActivity main = startMain();
        // Closing the socket is the sender leaving, after which the receiver must show the close
        // dialog.
        Socket s = connectToReceiver(main);
        s.close();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CloseDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Receive with no readable Wi-Fi name: the location prompt shows while fine location is missing and goes once it is granted. */
    @Test
    public void receiverLocationPromptShowsOnlyWhileLocationIsMissing() {
        AppConfig.InstanceHolder.INSTANCE.locationRequest = -1; // a fresh install: location never asked for
        // Location services are on, so the permission is the only thing missing.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Tapping Receive must show the prompt, because fine location has not been granted.
        home.get().findViewById(R.id.select_connect_receive_cd).performClick();
        idle();
        View prompt = home.get().findViewById(R.id.wifi_permission_setting_ll);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.pause().resume(); // back from the permission dialog
        idle();
        assertEquals(View.GONE, prompt.getVisibility());
    }

    /** Home → Send; the peer (listening on peer) is found through NSD, listed and tapped; YOU_ARE_TARGET/OK; select_content. */
    static Socket pickReceiver(FragmentActivity main, ServerSocket peer) throws Exception {
        // Tapping Send must navigate to the send search screen.
        main.findViewById(R.id.select_connect_send_cd).performClick();
        idle();
        assertEquals(R.id.send_search_device, nav(main).getCurrentDestination().getId());
        ShadowNsdManager nsd = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NsdManager.class));
        // Discovery starts asynchronously, so the test polls until a listener for the app's
        // service type is registered.
        waitFor(() -> nsd.getDiscoveryListeners(ConnectionManager.SERVICE_TYPE) != null
                && !nsd.getDiscoveryListeners(ConnectionManager.SERVICE_TYPE).isEmpty());
        // Limits the accept below to 10 s, so a missing connection fails with
        // SocketTimeoutException instead of hanging.
        peer.setSoTimeout(10000);
        NsdServiceInfo found = new NsdServiceInfo();
        // Names take the form device:role:number; the list must show only the device part, checked
        // below as Peer Phone.
        found.setServiceName("Peer Phone:receive:1700000000000");
        found.setServiceType(ConnectionManager.SERVICE_TYPE);
        // Found services go to the first discovery listener; the app must then ask to resolve
        // them, which registers the resolve listener used next.
        nsd.getDiscoveryListeners(ConnectionManager.SERVICE_TYPE).get(0).onServiceFound(found);
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(found.getServiceName());
        resolved.setServiceType(ConnectionManager.SERVICE_TYPE);
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(peer.getLocalPort());
        // Resolves to loopback and the peer's port, so the app's connection lands on peer.
        nsd.getResolveListeners(found).get(0).onServiceResolved(resolved);
        // Another sender is resolved but not listed; this phone's own service is not even resolved.
        NsdServiceInfo sender = new NsdServiceInfo();
        sender.setServiceName("Other Phone:send:1700000000001");
        sender.setServiceType(ConnectionManager.SERVICE_TYPE);
        nsd.getDiscoveryListeners(ConnectionManager.SERVICE_TYPE).get(0).onServiceFound(sender);
        // The same resolved object under a new name, so the sender resolves to the same address
        // yet must still stay out of the list.
        resolved.setServiceName(sender.getServiceName());
        nsd.getResolveListeners(sender).get(0).onServiceResolved(resolved);
        NsdServiceInfo own = new NsdServiceInfo();
        own.setServiceName(TransferSession.SessionHolder.instance.service.serviceName);
        own.setServiceType(ConnectionManager.SERVICE_TYPE);
        // The session's own name must be a colon-free device name, then send, then digits, such as
        // Phone:send:123.
        assertTrue(own.getServiceName(), own.getServiceName().matches("[^:]+:send:\\d+"));
        nsd.getDiscoveryListeners(ConnectionManager.SERVICE_TYPE).get(0).onServiceFound(own);
        // Either no resolve-listener list or an empty one means the app never asked to resolve
        // itself.
        assertTrue(nsd.getResolveListeners(own) == null || nsd.getResolveListeners(own).isEmpty());

        RecyclerView list = main.findViewById(R.id.device_info_recycler);
        waitFor(() -> list.getChildCount() > 0);
        // Exactly one row: of the three services, only the receiver is listed.
        assertEquals(1, list.getChildCount());
        View item = list.getChildAt(0);
        assertEquals("Peer Phone", ((TextView) item.findViewById(R.id.device_name_tv)).getText().toString());
        // Tapping the row makes the app connect to peer.
        item.performClick();

        Socket s = peer.accept();
        s.setSoTimeout(10000);
        // The app speaks first, and its opening line must be YOU_ARE_TARGET.
        assertEquals("YOU_ARE_TARGET", readLine(s.getInputStream()));
        // Replies OK as a CRLF-ended line, the same framing that readLine expects.
        s.getOutputStream().write("OK\r\n".getBytes(StandardCharsets.UTF_8));
        // After OK the app must move to content selection.
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.select_content);
        return s;
    }

    /** Home → Receive; connects to the advertised port as the sender and takes the roles; returns on connected. */
    static Socket connectToReceiver(FragmentActivity main) throws Exception {
        main.findViewById(R.id.select_connect_receive_cd).performClick();
        idle();
        // Tapping Receive must navigate to the receive search screen.
        assertEquals(R.id.receive_search_device, nav(main).getCurrentDestination().getId());
        ShadowNsdManager nsd = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NsdManager.class));
        // Registration happens in the background, so the test waits until the session has picked
        // its name.
        waitFor(() -> TransferSession.SessionHolder.instance.service.serviceName != null);
        // A lookup key carrying the registered name and type, used to find the app's registration
        // listener in the shadow.
        NsdServiceInfo key = new NsdServiceInfo();
        key.setServiceName(TransferSession.SessionHolder.instance.service.serviceName);
        key.setServiceType(ConnectionManager.SERVICE_TYPE);
        NsdServiceInfo registered = nsd.getRegisteredServiceInfo(nsd.getRegistrationListener(key));
        // The advertised name must be a colon-free device name, then receive, then digits.
        assertTrue(registered.getServiceName(), registered.getServiceName().matches("[^:]+:receive:\\d+"));

        // Connects as the sender to the port the app advertised.
        Socket s = new Socket("127.0.0.1", registered.getPort());
        s.setSoTimeout(10000);
        s.getOutputStream().write("YOU_ARE_TARGET\r\n".getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> reply = new AtomicReference<>();
        // The blocking read runs on its own thread so that waitFor can keep idling the main
        // looper, where the app may need to do work before it answers.
        new Thread(() -> {
            try {
                reply.set(readLine(s.getInputStream()));
            } catch (Exception e) {
                // Storing the exception text ends the wait and shows the failure in the
                // assertEquals message.
                reply.set(e.toString());
            }
        }).start();
        waitFor(() -> reply.get() != null);
        assertEquals("OK", reply.get());
        // After answering OK, the receiver must move to the connected screen.
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.connected);
        return s;
    }

    /** One CRLF-ended line, read byte by byte so nothing after it is taken. */
    static String readLine(InputStream in) throws Exception {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                throw new java.io.EOFException(line.toString());
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /**
     * Launches the same way as the other tests, with 11 s of looper time to get past the splash; a
     * consent dialog, if one shows, is accepted so the home screen can be used.
     */
    static FragmentActivity startMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().start().postCreate(null).resume().get();
        splash.findViewById(R.id.array_up_img).clearAnimation();
        splash.findViewById(R.id.array_down_img).clearAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The latest dialog may be a different one, so the test checks that the continue button
        // exists before clicking it.
        if (consent != null && consent.isShowing() && consent.findViewById(R.id.ad_consent_continue_btn) != null) {
            consent.findViewById(R.id.ad_consent_continue_btn).performClick();
            idle();
        }
        return main;
    }

    /**
     * Looks up the NavController each time from the host fragment in nav_host_container.
     */
    static NavController nav(FragmentActivity main) {
        return ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_container)).getNavController();
    }

    /**
     * 100 ms of main-looper time, which runs the work that clicks and navigation post to the main
     * thread.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper while background threads work, for up to 20 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
