/*
 * Drives the real splash and home screens under Robolectric, moving the main looper forward by
 * hand with idle. Each test then checks what the app stores and shows: update-dialog counters and
 * versions in the preferences, the consent status, ad loader state, analytics events, crash
 * counters, and the log file that the feedback sender hands over. Several process-wide singletons
 * survive from one test to the next, so some tests reset static fields first.
 */
package elvizo.transfer.movetoios.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.AdSingleton;
import ads.identifier.ipc.AdIdServiceProxy;
import adunits.InterstitialAd;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import ads.ViewAdCallback;
import app.ads.NativeAdConfigs;
import android.os.Parcel;
import androidx.lifecycle.AdsAndEventHelpers;
import app.feedback.CrashStats;
import app.feedback.FeedbackSender;
import app.prefs.PrefsHelper;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import crash.CrashHandler;
import dialogs.NoSpaceDialog;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.SplashActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import ltd.sd.decode.Decoder;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Job 9: ads, consent, update dialog, splash guards and the crash handler, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    Application app;

    /**
     * Runs before every test, so each test starts with plenty of free space whatever storage an
     * earlier test registered.
     */
    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        // 4 GiB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due within that span; tests
     * call it after clicks so that posted work, such as dismissing a dialog, takes effect.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts a splash with the launcher's MAIN/LAUNCHER intent and drives create, start,
     * postCreate and resume by hand. Each call builds a new splash, which is how the tests act out
     * a later app start.
     */
    static SplashActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().start().postCreate(null).resume().get();
        // Robolectric can't step the arrows' endless animations (its clock would not move): they are stopped
        splash.findViewById(R.id.array_up_img).clearAnimation();
        splash.findViewById(R.id.array_down_img).clearAnimation();
        return splash;
    }

    /**
     * Update info stored under updateinfoCode before launch. Its update_ver of 7 is the value
     * updateWithNoAppForTheLink expects in update_version, and its market link is the one no app
     * resolves there.
     */
    static final String UPDATE = "{\"package\":\"com.example.newer\",\"type\":1,"
            + "\"update_ver\":7,\"url_market\":\"market://details?id=x\",\"info\":\"A new version.\",\"title\":\"Update\"}";

    /** The ad never fills: home after the 3 s minimum, not the 10 s timeout; consent, update dialog. */
    @Test
    public void failedAdLeadsHomeWithUpdateAndConsentDialogs() throws Exception {
        // Written with commit, which is synchronous, before launch, so the splash finds the update
        // info on its first read.
        PrefsHelper.getPrefs(app).edit().putString("updateinfoCode", UPDATE).commit();
        SplashActivity splash = launch();
        // At this point the update dialog must be the latest dialog shown; the cast fails if a
        // different kind of dialog came last.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The negative button is Later: it closes the dialog and raises update_later_count from 0
        // to 1.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(update.isShowing());
        assertEquals(1, PrefsHelper.getPrefs(app).getInt("update_later_count", 0));
        assertEquals(0, PrefsHelper.getEeaStatus(app)); // the consent SDK answered: EEA or unknown

        idle(3900); // well before the 10 s ad timeout
        // getNextStartedActivity removes the intent it returns. With 100 + 3900 = 4000 ms gone,
        // past the 3 s minimum, that intent must be MainActivity's.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // setup() takes the home screen through create, start, postCreate, resume and visible,
        // using the intent the splash sent.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(500);
        // After 500 ms the latest dialog must be the consent dialog on the home screen.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The continue button lives in the dialog's own view tree, so it is found through the
        // dialog window's decor view.
        consent.getWindow().getDecorView().findViewById(R.id.ad_consent_continue_btn).performClick();
        idle(100);
        assertFalse(consent.isShowing());
        assertEquals(ConsentStatus.PERSONALIZED, PrefsHelper.getConsentStatus(main));

        // "Later" on the next start only counts on: the update dialog comes back five starts later
        launch();
        assertEquals(2, PrefsHelper.getPrefs(app).getInt("update_later_count", 0));
        // No dialog newer than the consent one means this start showed no update dialog.
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    /** "Update" where no app opens the link (no store, no browser): no crash, the choice and version are kept. */
    @Test
    public void updateWithNoAppForTheLink() {
        // The count starts at 6, so the 0 read below must have been written by the Update click; a
        // removed key would fall back to the default of 6 and fail the check.
        PrefsHelper.getPrefs(app).edit().putString("updateinfoCode", UPDATE).putInt("update_later_count", 6).commit();
        launch();
        // With activity checking on, Robolectric throws ActivityNotFoundException when
        // startActivity finds no handler, so the Update click has to survive that.
        shadowOf(app).checkActivities(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, PrefsHelper.getPrefs(app).getInt("update_later_count", 6));
        // 7 is the update_ver from UPDATE, and it is stored even though the link could not be
        // opened.
        assertEquals(7, PrefsHelper.getPrefs(app).getInt("update_version", 0));
    }

    /** Ad SDK calls: a second load keeps the request in flight; the ad-id service gets the setting; initialize's listener. */
    @Test
    public void adRequestsAndSdkCalls() throws Exception {
        // A fresh loader whose loadedTime lies an hour back; after the splash starts, a request
        // must be in flight in ad.
        AdSingleton.instance = new AdSingleton(null);
        AdSingleton.instance.loadedTime = System.currentTimeMillis() - 3600000; // an ad loaded an hour ago
        SplashActivity splash = launch();
        // The splash's start has set ad to the request now in flight.
        InterstitialAd inFlight = AdSingleton.instance.ad;
        assertNotNull(inFlight);
        // A second load while that request runs must keep the same ad object instead of starting
        // another.
        AdSingleton.instance.load(splash);
        assertSame(inFlight, AdSingleton.instance.ad);
        AdSingleton.instance = null; // later starts get a fresh loader

        // A local Binder playing the advertising-id service: it checks the interface token and
        // then echoes back the int it was sent.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws SecurityException if the proxy wrote a different
                // interface token, which makes the call fail.
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                reply.writeInt(data.readInt()); // answers with the value it was sent
                return true;
            }
        };
        // The proxy therefore has to send false as 0 and read the echoed 0 back as false.
        assertFalse(new AdIdServiceProxy(service).setAdTrackingLimited(false));

        // An array, so the lambda below can set the flag; a captured local must be effectively
        // final.
        boolean[] told = {false};
        AdsAndEventHelpers.initializeAds(app, null); // no listener is allowed, before and after initialization
        AdsAndEventHelpers.initializeAds(app, status -> told[0] = true);
        AdsAndEventHelpers.initializeAds(app, null);
        // No idling happened in between, so the listener must have run before the third
        // initializeAds call returned.
        assertTrue(told[0]);
    }

    /** The decoder library is missing: the reinstall dialog; storage below 10 MiB: the no-space dialog. */
    @Test
    public void splashGuardsStopTheStart() {
        // eventNames and eventParams are read below to see which analytics events the splash
        // logged.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // Changed for this block only; the finally block restores true so that later code starts
        // from the usual value.
        Decoder.a = false;
        try {
            SplashActivity splash = launch();
            AlertDialog reinstall = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(reinstall.isShowing());
            // Checks the content_type parameter of the newest logged event.
            assertEquals("load zoe error", analytics.eventParams.get(analytics.eventParams.size() - 1).getString("content_type"));
            // The positive button must open a VIEW intent whose link names this app's package.
            reinstall.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(100);
            Intent store = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().contains("id=elvizo.transfer.movetoios.clone"));
            // consent gate: with non-personalized consent no analytics event goes out
            PrefsHelper.setConsentStatus(app, ConsentStatus.NON_PERSONALIZED);
            // Counted after the consent change, so any event the next launch logs would show up as
            // a difference.
            int events = analytics.eventNames.size();
            launch();
            assertEquals(events, analytics.eventNames.size());
        } finally {
            Decoder.a = true;
        }

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1, 1, 1); // 4 KiB free
        // With a single 4 KiB block free, the splash must show NoSpaceDialog instead of going on.
        SplashActivity splash = launch();
        Dialog noSpace = ShadowDialog.getLatestDialog();
        assertTrue(noSpace instanceof NoSpaceDialog && noSpace.isShowing());
        // 11 s runs past the 10 s ad timeout, yet no activity may start while the no-space dialog
        // holds the start.
        idle(11000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Closing the dialog must finish the splash.
        noSpace.findViewById(R.id.close).performClick();
        assertTrue(splash.isFinishing());
    }

    /** An uncaught ad-SDK exception: counted for feedback's diagnostics, its trace in elvizo.log. */
    @Test
    public void crashRecordReadByFeedback() throws Exception {
        // App startup must have installed CrashHandler as the JVM's default handler for uncaught
        // exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // (each earlier test's BaseApp left its handler in the chain, and each counts too: compare, don't count)
        CrashStats.cachedVo = null;
        CrashStats.CrashVo vo = CrashStats.getCrashVo(app);
        int adBefore = vo.adCrashNum, dbBefore = vo.dbCrashNum;
        RuntimeException crash = new IllegalStateException("ad view gone");
        // A single stack frame from the ads SDK's internal package; the assertions expect the
        // handler to count this as an ad crash and not a database crash.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.google.android.gms.ads.internal.AdWorker", "run", "AdWorker.java", 42)});
        Thread worker = new Thread(() -> { throw crash; }, "ad-worker");
        worker.start(); // the JVM hands the exception to the default handler (and ignores a rethrow)
        // join caps the wait at 10 s, so a stuck thread cannot hang the test.
        worker.join(10000);
        // Read from the same vo object, which must already reflect the handler's update.
        int adCrashes = vo.adCrashNum;
        assertTrue(adCrashes > adBefore);
        assertEquals(dbBefore, vo.dbCrashNum);
        // A SQLiteException must move only the database counter, and the ad count stays at
        // adCrashes.
        Thread dbWorker = new Thread(() -> { throw new SQLiteException("disk I/O error"); }, "db-worker");
        dbWorker.start();
        dbWorker.join(10000);
        int dbCrashes = vo.dbCrashNum;
        assertTrue(dbCrashes > dbBefore);
        assertEquals(adCrashes, vo.adCrashNum);

        CrashStats.cachedVo = null; // the crash ended the process: the next one reads the stored record
        String[] sent = new String[2];
        // The callback keeps the diagnostics JSON and the directory that holds the log file, and
        // ignores the other arguments.
        new FeedbackSender().sendFeedback(app, (to, subject, diag, dir) -> { sent[0] = diag; sent[1] = dir; });
        // Polls for up to 100 rounds of 100 ms looper time plus 10 ms real sleep, which gives
        // background work about 1 s of real time and the main looper 10 s.
        for (int i = 0; i < 100 && sent[0] == null; i++) { idle(100); Thread.sleep(10); }
        JSONObject diag = new JSONObject(sent[0]);
        // Each entry has the form count:time, so index 0 is the crash count and index 1 must parse
        // as a positive long.
        String[] ad = diag.getString("ADCrash").split(":"), db = diag.getString("DBCrash").split(":");
        assertEquals(adCrashes, Integer.parseInt(ad[0]));
        assertEquals(dbCrashes, Integer.parseInt(db[0]));
        assertTrue(Long.parseLong(ad[1]) > 0 && Long.parseLong(db[1]) > 0);

        // elvizo.log: one Base64 block per line written
        StringBuilder log = new StringBuilder(), block = new StringBuilder();
        // Joins wrapped lines into one block until a line shorter than 76 characters, or one
        // ending in =, closes it. For example, 100 encoded characters arrive as a 76-character
        // line and a 24-character line, and are decoded together.
        for (String line : Files.readAllLines(new File(sent[1], "elvizo.log").toPath())) {
            block.append(line);
            if (line.length() < 76 || line.endsWith("=")) {
                // The basic decoder rejects line breaks, which is why the lines are joined without
                // them first.
                log.append(new String(Base64.getDecoder().decode(block.toString()), StandardCharsets.UTF_8));
                block.setLength(0);
            }
        }
        // The decoded log is passed as the assertion message, so a failure shows its full text.
        assertTrue(log.toString(), log.toString().contains("crash: ad-worker java.lang.IllegalStateException: ad view gone"));
        assertTrue(log.toString().contains("crash: db-worker android.database.sqlite.SQLiteException: disk I/O error"));
    }

    /** A second native ad loaded under 10 s after the first was shown waits; the shown one stays up with its own loader. */
    @Test
    @Config(qualifiers = "w400dp-h800dp-hdpi") // wider than 480 px: the home screen shows native ads
    public void nativeAdWaitsTenSecondsBeforeReplacingTheShownOne() {
        NativeAdConfigs.instance = null; // a fresh process
        // Building MainActivity creates a new NativeAdConfigs.instance, which the callback below
        // then feeds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        NativeAdConfigs ads = NativeAdConfigs.instance;
        // Acts as the ad network: onAdLoaded is called directly, with plain views as the loaded
        // ads.
        ViewAdCallback network = new ViewAdCallback(ads);
        View first = new View(main), second = new View(main);
        // The first ad goes straight into the home screen's ad layout.
        network.onAdLoaded(main, first, null);
        assertSame(first, main.adLayout.getChildAt(0));
        Object firstLoader = ads.loadedAd;
        // This one arrives immediately, well under 10 s after the first was shown, so it must wait
        // in pendingView.
        network.onAdLoaded(main, second, null);
        assertSame(first, main.adLayout.getChildAt(0));
        assertSame(first, ads.adView);
        assertSame(firstLoader, ads.loadedAd);
        assertSame(second, ads.pendingView);
    }
}
