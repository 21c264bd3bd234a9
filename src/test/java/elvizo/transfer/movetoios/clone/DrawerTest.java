/*
 * Drives MainActivity under Robolectric from the home screen into its side drawer, and checks what
 * each drawer row does: the theme switch, the language list, the share and policy intents, the
 * debug screen behind five version taps, and system night-mode handling. Most tests open the
 * drawer through homeWithDrawer, which builds the activity, lets the paused main looper run and
 * draws frames so the slide animation advances. When a row restarts the app, the test takes the
 * next started intent from the shadow activity and builds a fresh MainActivity from it. The nested
 * Store provider backs the debug screen's calendar and contacts deletion with in-memory SQLite
 * tables. tearDown resets the theme and language singletons, which outlive a single test.
 */
package elvizo.transfer.movetoios.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.language.MultiLanguageUtil;
import dialogs.CloseDialog;
import dialogs.CommonDialog;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.debug.DebugActivity;
import elvizo.transfer.movetoios.clone.home.debug.DebugTransferActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import zc.AppConfig;

/**
 * Job: the home screen's settings icon opens MainActivity's drawer, and each drawer row works from
 * there (theme switch, language, share, privacy policy, version → debug screen, feedback, rate us).
 * MainActivity is built with the intent SplashActivity starts (StartTest covers the splash).
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Resets both theme fields to -1, the same default the assertions read back from theme_type
     * when no theme was chosen, and clears the selected language key. Without this, a dark theme
     * or Spanish chosen in one test would carry into the next test in the same JVM.
     */
    @After
    public void tearDown() {
        // process-wide caches outlive the test's preferences
        AppConfig.InstanceHolder.INSTANCE.themeType = -1;
        AppConfig.InstanceHolder.INSTANCE.themeCache = -1;
        MultiLanguageUtil.getInstance().setSelectedKey("");
    }

    /**
     * Advances the paused main looper's clock by 800 ms and runs every task that falls due in that
     * time, so posted navigation, dialogs and restarts finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    private static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible. This method serves
        // both the first launch and the intent that a restart leaves behind.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** The home screen as the splash leaves it, with the drawer opened by the settings icon. */
    private static MainActivity homeWithDrawer() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Confirms the drawer starts fully hidden, so the open state asserted below comes from the
        // click and not from launch.
        assertFalse(main.drawerLayout.isDrawerVisible(GravityCompat.START));
        main.findViewById(R.id.setting_img).performClick();
        // Without drawn frames the open animation never advances, and isDrawerOpen would stay
        // false.
        drawFrames(main);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        return main;
    }

    /** The drawer slides as the screen draws frames (Robolectric draws none by itself): one second of them. */
    private static void drawFrames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so this only works after setup has laid
        // out the window; createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 rounds of 20 ms give 1000 ms. Each draw lets the drawer compute its next slide
        // offset, and each idle moves forward the clock that the animation reads.
        for (int i = 0; i < 50; i++) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static int currentScreen(androidx.fragment.app.FragmentActivity activity) {
        // The cast and getCurrentDestination assume that nav_host_container holds a
        // NavHostFragment whose graph has already started; otherwise this throws instead of
        // returning an id.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        return host.getNavController().getCurrentDestination().getId();
    }

    private static int background(Activity activity) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so references are followed to the final value; value.data then
        // holds the ARGB color the theme applied, which can be compared with
        // ContextCompat.getColor.
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    @Test
    public void darkModeSwitchSavesThemeAndRestylesApp() {
        MainActivity light = homeWithDrawer();
        assertFalse(light.themeSwitch.isChecked());
        assertEquals(ContextCompat.getColor(light, R.color.white), light.getWindow().getStatusBarColor());

        // The dark mode row stores theme_type 1 and finishes this activity. From here only the
        // intent it started matters, and the light instance is not used again.
        light.findViewById(R.id.drawer_dark_mode_bg).performClick();
        assertEquals(1, light.getSharedPreferences("bobytracker_sp", 0).getInt("theme_type", -1));
        assertTrue(light.isFinishing());
        MainActivity dark = start(shadowOf(light).getNextStartedActivity());
        int darkColor = ContextCompat.getColor(dark, R.color.dark_theme_colorBackground);
        // The restarted activity must apply the saved choice: both the resolved background and the
        // status bar take the dark background color, and the switch shows checked.
        assertEquals(darkColor, background(dark));
        assertEquals(darkColor, dark.getWindow().getStatusBarColor());
        assertTrue(dark.themeSwitch.isChecked());
    }

    @Test
    public void languageRowRestartsAppInThatLanguage() {
        MainActivity main = homeWithDrawer();
        main.findViewById(R.id.drawer_language_bg).performClick();
        idle();
        assertEquals(R.id.select_language, currentScreen(main));
        RecyclerView list = main.findViewById(R.id.language_recycler);
        // Adapter position 2 is expected to hold Spanish. The name check below catches a reordered
        // list that would make the click choose another language.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals("Español", ((TextView) row.itemView.findViewById(R.id.name_tv)).getText().toString());
        row.itemView.performClick();
        idle();
        // The choice is saved as the code es under languageSel, and the activity finishes so that
        // its replacement loads Spanish resources.
        assertEquals("es", main.getSharedPreferences("language_sp", 0).getString("languageSel", null));
        assertTrue(main.isFinishing());

        MainActivity spanish = start(shadowOf(main).getNextStartedActivity());
        // After the restart the start destination is select_connect again, and both a home-screen
        // label and the drawer's language label are in Spanish.
        assertEquals(R.id.select_connect, currentScreen(spanish));
        assertEquals("Enviar datos", ((TextView) spanish.findViewById(R.id.select_connect_send_tv)).getText().toString());
        assertEquals("Español", spanish.languageText.getText().toString());
    }

    @Test
    public void shareAndPrivacyPolicyStartTheirIntents() {
        MainActivity main = homeWithDrawer();
        main.findViewById(R.id.drawer_share_bg).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share wraps an ACTION_SEND intent in a chooser, so the text is read from the chooser's
        // EXTRA_INTENT and not from the started intent itself.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(main.getString(R.string.share_text)));
        // The text must start with the share_text string and end with id= followed by this app's
        // package name.
        assertTrue(text, text.endsWith("id=" + main.getPackageName()));

        main.findViewById(R.id.drawer_privacy_policy_bg).performClick();
        Intent policy = shadowOf(main).getNextStartedActivity();
        // Privacy policy starts PolicyActivity by its class name, passing an https url and the app
        // name as the title extra.
        assertEquals("ltd.sd.common.core.activity.PolicyActivity", policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra("url"), policy.getStringExtra("url").startsWith("https://"));
        assertEquals(main.getString(R.string.app_name), policy.getStringExtra("title"));

        // the open drawer can be swiped; back closes it, stays on the home screen and locks it again
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.drawerLayout.getDrawerLockMode(GravityCompat.START));
        // Back with the drawer open only closes the drawer. Frames are drawn again so the closing
        // slide finishes before visibility is checked.
        main.onBackPressed();
        drawFrames(main);
        assertFalse(main.drawerLayout.isDrawerVisible(GravityCompat.START));
        assertFalse(main.isFinishing());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawerLayout.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void fiveTapsOnVersionOpenDebugScreenWhoseJumpReachesItsScreen() {
        MainActivity main = homeWithDrawer();
        TextView version = main.findViewById(R.id.drawer_version_tv);
        assertTrue(version.getText().toString(), version.getText().toString().contains("1.0"));
        // Four taps start nothing; the fifth starts DebugActivity, so the threshold is exactly
        // five taps.
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        version.performClick();
        Intent debugIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), debugIntent.getComponent().getClassName());

        // Building the debug activity from the captured intent shows that this intent alone is
        // enough to launch it.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, debugIntent).setup().get();
        debug.findViewById(R.id.debug_show_close_dialog_result_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CloseDialog);
        debug.findViewById(R.id.debug_show_wifi_dialog_result_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The jump row starts DebugTransferActivity. After idling, its navigation must rest on the
        // connected destination.
        debug.findViewById(R.id.debug_goto_connect_tv).performClick();
        Intent jump = shadowOf(debug).getNextStartedActivity();
        assertEquals(DebugTransferActivity.class.getName(), jump.getComponent().getClassName());
        DebugTransferActivity transfer = Robolectric.buildActivity(DebugTransferActivity.class, jump).setup().get();
        idle();
        assertEquals(R.id.connected, currentScreen(transfer));
    }

    /** The phone's calendar and contacts stand-in: one SQLite table per first path segment, rows deleted by id or selection. */
    public static class Store extends ContentProvider {
        /**
         * Created in onCreate. Tests insert rows straight into it and read row counts back through
         * count.
         */
        SQLiteDatabase db;
        /**
         * Keeps every cursor that query returned, grouped by table, so a test can check afterwards
         * that the code under test closed each one.
         */
        final Map<String, List<Cursor>> cursors = new HashMap<>();

        @Override
        public boolean onCreate() {
            // create(null) opens a database with no backing file, so each provider instance starts
            // empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, deleted INTEGER)");
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY)");
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment is used as the table name. For example, a uri whose path
            // starts with events queries the events table, and a segment that names no table makes
            // SQLite throw.
            Cursor cursor = db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
            cursors.computeIfAbsent(uri.getPathSegments().get(0), table -> new ArrayList<>()).add(cursor);
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // A path with more than one segment carries a row id. parseId reads the last segment,
            // so raw_contacts/10 gives 10, and the caller's selection is replaced by _id=10 while
            // args are still passed on.
            if (uri.getPathSegments().size() > 1) {
                selection = "_id=" + ContentUris.parseId(uri);
            }
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        int count(String table) {
            // Counts every row in the table; the assertions read it after the debug actions have
            // run.
            return (int) DatabaseUtils.queryNumEntries(db, table);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Rule: the debug screen deletes every live calendar event and every contact with its raw contacts and data, closing each contact's cursors, then closes its loading dialog. */
    @Test
    public void debugScreenDeletesCalendarEventsAndContacts() throws Exception {
        // Registering under the calendar authority sends the debug screen's resolver calls for
        // that authority to this in-memory store.
        Store calendar = Robolectric.buildContentProvider(Store.class).create("com.android.calendar").get();
        // Events 1 and 2 are live, and event 3 is already flagged deleted, so only two rows should
        // go.
        calendar.db.execSQL("INSERT INTO events VALUES (1, 0), (2, 0), (3, 1)");
        Store contacts = Robolectric.buildContentProvider(Store.class).create("com.android.contacts").get();
        contacts.db.execSQL("INSERT INTO contacts VALUES (1), (2)");
        // Raw contacts 10 and 20 belong to contacts 1 and 2, and both data rows belong to raw
        // contact 10. Deletion therefore has to reach all three tables.
        contacts.db.execSQL("INSERT INTO raw_contacts VALUES (10, 1), (20, 2)");
        contacts.db.execSQL("INSERT INTO data VALUES (100, 10), (101, 10)");
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

        debug.findViewById(R.id.debug_delete_calendar_tv).performClick();
        idle();
        assertEquals(1, calendar.count("events")); // only the event already flagged deleted stays
        assertEquals(null, debug.loadingDialog);
        // nothing left to delete: the dialog closes at once
        debug.findViewById(R.id.debug_delete_calendar_tv).performClick();
        idle();
        assertEquals(null, debug.loadingDialog);

        debug.findViewById(R.id.debug_delete_contact_tv).performClick();
        // Contact deletion finishes off the main thread, so the test polls: at most 100 rounds of
        // 50 ms, about five seconds, idling the main looper each round so that the dialog's
        // dismissal can run.
        for (int i = 0; i < 100 && debug.loadingDialog != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, debug.loadingDialog);
        // Counts are never negative, so the sum is 0 only when every table is empty.
        assertEquals(0, contacts.count("contacts") + contacts.count("raw_contacts") + contacts.count("data"));
        for (String table : new String[] {"raw_contacts", "data"}) {
            // get returns null for a table that was never queried, so this loop also fails unless
            // both raw_contacts and data were queried.
            for (Cursor cursor : contacts.cursors.get(table)) {
                assertTrue(table, cursor.isClosed());
            }
        }
    }

    /** Rule: a system night-mode change restyles the app only while no theme was chosen in the drawer. */
    @Test
    public void systemNightModeIsFollowedOnlyWithoutChosenTheme() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        idle();
        MainActivity main = controller.get();
        Configuration night = new Configuration(main.getResources().getConfiguration());
        // Clears only the night bits and sets UI_MODE_NIGHT_YES; the other uiMode bits stay as the
        // current configuration had them.
        night.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
        // the system switches to night mode (only uiMode changes)
        controller.configurationChange(night, main.getResources().getDisplayMetrics(), ActivityInfo.CONFIG_UI_MODE);
        // With no theme chosen, the activity follows the system by finishing for a restart, yet
        // theme_type still reads -1 because nothing was saved.
        assertTrue(main.isFinishing());
        assertEquals(-1, app.getSharedPreferences("bobytracker_sp", 0).getInt("theme_type", -1));
        MainActivity dark = start(shadowOf(main).getNextStartedActivity());
        assertEquals(ContextCompat.getColor(dark, R.color.dark_theme_colorBackground), background(dark));
        assertTrue(dark.themeSwitch.isChecked());

        // once light is chosen in the drawer, the system's night mode no longer counts
        dark.findViewById(R.id.drawer_dark_mode_bg).performClick();
        // On the dark screen the same row switches to light and stores 0, which counts as a
        // choice.
        assertEquals(0, app.getSharedPreferences("bobytracker_sp", 0).getInt("theme_type", -1));
        ActivityController<MainActivity> light = Robolectric.buildActivity(MainActivity.class, shadowOf(dark).getNextStartedActivity()).setup();
        Configuration day = new Configuration(night);
        // Built from night's uiMode with the night bits set to NIGHT_NO, so this change and the
        // next one differ only in night mode.
        day.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
        light.configurationChange(day, app.getResources().getDisplayMetrics(), ActivityInfo.CONFIG_UI_MODE);
        light.configurationChange(night, app.getResources().getDisplayMetrics(), ActivityInfo.CONFIG_UI_MODE);
        // Neither change finishes the activity, and the background stays main_light_background,
        // because the saved choice overrides the system mode.
        assertFalse(light.get().isFinishing());
        assertEquals(ContextCompat.getColor(app, R.color.main_light_background), background(light.get()));
    }
}
