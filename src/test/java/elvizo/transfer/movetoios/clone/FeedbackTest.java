/*
 * Exercises the feedback page reached from MainActivity's drawer: ticking reasons, typing text,
 * attaching photos from a gallery provider or a camera file, when the submit button is enabled,
 * the 20 MB total photo limit, the e-mail intent with its diagnostics zip, and a recreate while
 * the camera is open. The @Before method registers a provider that serves files from a DCIM folder
 * in the app's files directory, and clears FileProvider's static root cache. The helpers open a
 * drawer row, lay out RecyclerViews so their rows exist, pick photos through the select dialog and
 * deliver activity results. The static controller keeps the last feedback page so that tests can
 * pause, stop or recreate it.
 */
package elvizo.transfer.movetoios.clone;

import static elvizo.transfer.movetoios.clone.ConnectTest.idle;
import static elvizo.transfer.movetoios.clone.ConnectTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.widget.alpha.activity.FeedbackActivity;
import androidx.appcompat.widget.alpha.utils.FbFileProvider;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.feedback2.FeedbackHelper;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 4: the drawer's Feedback row opens the feedback page; reasons, text and photos (gallery or camera, at most
 * 20 MB in all) go out in an e-mail with the diagnostics zip.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    static File gallery;

    /** Stands in for the phone's media store: content://media/external/images/media/NAME is gallery/NAME. */
    public static class Gallery extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens gallery/NAME read-only, where NAME is the last path segment. A name that image
            // never wrote throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(gallery, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The other overrides do nothing, and getType reports image/jpeg for every uri, so
         * anything served counts as a photo.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void phone() throws Exception {
        // Registers the provider under the authority media, so resolver opens of media uris land
        // in Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        gallery = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        gallery.mkdirs();
        // FileProvider caches each authority's roots for the JVM, but every test has its own data directory
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Home screen, drawer opened by the settings button, then the drawer row clicked. */
    static MainActivity clickDrawerRow(int row) {
        // Registers 1 << 20 (1048576) blocks as total, free and available for the data directory,
        // so free-space queries on it return these values.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // Frames come every 16 ms, matching the 16 ms steps that frames takes.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        // A consent dialog may cover the home screen. It is dismissed only when the latest dialog
        // is showing and has the continue button; any other dialog is left alone.
        if (consent != null && consent.isShowing() && consent.findViewById(R.id.ad_consent_continue_btn) != null) {
            consent.findViewById(R.id.ad_consent_continue_btn).performClick();
            idle();
        }
        clickDrawerRow(main, row);
        return main;
    }

    static void clickDrawerRow(MainActivity main, int row) {
        main.findViewById(R.id.setting_img).performClick();
        frames(main);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Clears intents started while the drawer opened, so the next one read is the row's.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(row).performClick();
        frames(main);
        // Every row is expected to close the drawer as it acts.
        assertFalse(main.drawerLayout.isDrawerVisible(GravityCompat.START));
    }

    /** Robolectric never draws the window, and the drawer slides only while drawn: draws a second of frames. */
    static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // t runs 0, 16 … 992, which is 63 steps of 16 ms, or 1008 ms of frames.
        for (int t = 0; t < 1000; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * Overwritten by every openFeedback call; it holds the page most recently opened.
     */
    static ActivityController<FeedbackActivity> controller;

    static FeedbackActivity openFeedback() {
        MainActivity main = clickDrawerRow(R.id.drawer_feedback_bg);
        // Feedback is started for a result, so it is read from the for-result list.
        // getNextStartedActivity would not hand back its request code.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    static View item(FeedbackActivity page, int list, int position) {
        RecyclerView rv = page.findViewById(list);
        // Measures exactly 1080 wide and at most 1920 high, then lays out at the measured height,
        // so the RecyclerView binds its rows. Without this, findViewHolderForAdapterPosition would
        // return null and itemView would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int photos(FeedbackActivity page) {
        // the grid holds the photos plus the add tile
        return ((RecyclerView) page.findViewById(R.id.photo_recyclerview)).getAdapter().getItemCount() - 1;
    }

    static Uri image(String name, long bytes) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(gallery, name), "rw")) {
            // setLength sizes the file without writing data, so photos of many megabytes cost
            // little. An existing file with the same name is resized.
            file.setLength(bytes);
        }
        return Uri.parse("content://media/external/images/media/" + name);
    }

    /** Opens the select dialog from the photo at position (or the add tile) and picks the row. */
    static void choose(FeedbackActivity page, int position, int row) {
        item(page, R.id.photo_recyclerview, position).performClick();
        idle();
        // The select dialog is the latest dialog; row picks one of its options, such as browse,
        // capture or delete.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        idle();
    }

    static void pick(FeedbackActivity page, int position, Uri uri) throws Exception {
        choose(page, position, R.id.tv_browser);
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        // Delivers RESULT_OK with the uri as data to the intent the page started, as a picker app
        // would return it.
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static boolean visible(FeedbackActivity page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Job: two reasons, a text and a gallery photo go out as one e-mail with the diagnostics zip. */
    @Test
    public void submitSendsMailWithTextReasonsAndPhoto() throws Exception {
        FeedbackActivity page = openFeedback();
        // Ticks reasons 0 and 2.
        item(page, R.id.rv_reason, 0).performClick();
        item(page, R.id.rv_reason, 2).performClick();
        ((EditText) page.findViewById(R.id.input_reason)).setText("The transfer stopped at 40%");
        Uri photo = image("shot.jpg", 3000);
        pick(page, 0, photo);
        // The photo is added asynchronously, so the test waits until the grid shows one.
        waitFor(() -> photos(page) == 1);
        // Drops the pick intent, so the next started activity read is the mail.
        shadowOf(page).clearNextStartedActivities();
        // a crash log left by an earlier run
        File crashDir = new File(FbFileProvider.getProtectedContext(page).getCacheDir(), "crash");
        crashDir.mkdirs();
        Files.write(new File(crashDir, "crash.log").toPath(), "boom".getBytes(StandardCharsets.UTF_8));

        page.findViewById(R.id.bt_ok).performClick();
        // Submit builds the mail in the background, so the test waits until some activity has been
        // started.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("The transfer stopped at 40%"));
        assertTrue(text, text.contains(page.getString(R.string.connection_issues)));
        assertTrue(text, text.contains(page.getString(R.string.ads)));
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The picked photo comes first in EXTRA_STREAM, and the zip comes second.
        assertEquals(photo, streams.get(0));
        // the diagnostics zip goes along through the feedback file provider
        assertEquals(2, streams.size());
        assertEquals(page.getPackageName() + ".fb.fileprovider", streams.get(1).getAuthority());
        Map<String, String> zip = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(page.getContentResolver().openInputStream(streams.get(1)))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Reads each entry whole as UTF-8 text and keys it by entry name.
                zip.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertEquals("boom", zip.get("crash.log"));
        String diagnostics = zip.get("fbT");
        // The diagnostics text must include the typed text, the version and crash markers, and a
        // flag list with ones at positions 0 and 2, the two reasons ticked above.
        assertTrue(diagnostics, diagnostics.contains("The transfer stopped at 40%") && diagnostics.contains("AppVersion")
                && diagnostics.contains("ADCrash") && diagnostics.contains("[1,0,1,0,0,0]"));
        // once the mail app covers the page, the page closes
        controller.pause().stop();
        assertTrue(page.isFinishing());
    }

    /** Job: with no input the submit button stays disabled; whitespace is no input, a reason or a photo is. */
    @Test
    public void submitStaysDisabledWithoutInput() throws Exception {
        FeedbackActivity page = openFeedback();
        assertTrue(visible(page, R.id.bt_ok_noclick));
        assertFalse(visible(page, R.id.bt_ok));
        // performClick returns false when no click listener ran, so the placeholder button does
        // nothing.
        assertFalse(page.findViewById(R.id.bt_ok_noclick).performClick());
        ((EditText) page.findViewById(R.id.input_reason)).setText("   ");
        // Text that is only whitespace keeps submit hidden.
        assertFalse(visible(page, R.id.bt_ok));
        item(page, R.id.rv_reason, 1).performClick();
        assertTrue(visible(page, R.id.bt_ok));
        assertFalse(visible(page, R.id.bt_ok_noclick));
        // Clicking the same reason again unticks it, so submit hides again.
        item(page, R.id.rv_reason, 1).performClick();
        assertFalse(visible(page, R.id.bt_ok));
        pick(page, 0, image("a.jpg", 1000));
        // A photo alone enables submit once it has loaded.
        waitFor(() -> visible(page, R.id.bt_ok));
    }

    /** A reason alone sends nothing: the thank-you dialog shows and its button closes the page. */
    @Test
    public void reasonsOnlyShowsThanks() {
        FeedbackActivity page = openFeedback();
        // Ticks reason 5 only, with no text and no photo.
        item(page, R.id.rv_reason, 5).performClick();
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(R.id.bt_ok).performClick();
        // 600 ms lets the posted thank-you dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        // The dialog's own bt_ok, looked up in the dialog and not in the page, closes the page.
        thanks.findViewById(R.id.bt_ok).performClick();
        idle();
        assertTrue(page.isFinishing());
    }

    /**
     * Job: photos past 20 MB in all are refused. A camera photo (written through the feedback file provider) counts;
     * a replaced photo does not count against its replacement; delete removes a photo.
     */
    @Test
    public void photosPast20MbAreRefused() throws Exception {
        FeedbackActivity page = openFeedback();
        choose(page, 0, R.id.tv_capture);
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera target comes from EXTRA_OUTPUT. Its last segment names the file the page
        // reads from fb_image_cache under the protected files directory.
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cameraFile = new File(FbFileProvider.getProtectedContext(page).getFilesDir(), "fb_image_cache/" + shot.getLastPathSegment());
        try (RandomAccessFile file = new RandomAccessFile(cameraFile, "rw")) {
            // 12L << 20 is 12 MiB.
            file.setLength(12L << 20);
        }
        // Data is null because the camera writes straight to EXTRA_OUTPUT; the page must load the
        // photo from that file.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> photos(page) == 1);
        assertEquals(shot, page.getImageUris().get(0));

        // 12 MiB plus 9 MiB is 21 MiB, which is past 20. The pick is refused with a toast naming
        // 20, and the grid keeps one photo.
        pick(page, 1, image("big.jpg", 9L << 20));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(page.getString(R.string.fb_exceed_x_limit, "20"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, photos(page));

        // The new photo replaces position 0. The 12 MiB photo it replaces is not counted, so 15
        // MiB alone stays within 20.
        Uri replacement = image("new.jpg", 15L << 20);
        pick(page, 0, replacement);
        waitFor(() -> replacement.equals(page.getImageUris().get(0)));
        assertEquals(1, photos(page));

        choose(page, 0, R.id.tv_delete);
        assertEquals(0, photos(page));
    }

    /** The 20 MB check closes every photo stream it opens to size a photo. */
    @Test
    public void spaceCheckClosesPhotoStreams() {
        // A one-element array so that the anonymous streams below can increment a shared count.
        int[] closed = {0};
        Uri a = Uri.parse("content://media/external/images/media/a.jpg"), b = Uri.parse("content://media/external/images/media/b.jpg");
        for (Uri uri : List.of(a, b)) {
            // Every open of a or b gets a fresh 1000-byte stream whose close adds one to the
            // count.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[1000]) {
                @Override public void close() { closed[0]++; }
            });
        }
        // a is already attached and b is the candidate. 2000 bytes is far below 20 << 20, and the
        // check must close the stream it opened for each, giving exactly 2.
        assertTrue(FeedbackHelper.hasEnoughSpace(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(a)), b, 20 << 20));
        assertEquals(2, closed[0]);
    }

    /** The page may be rebuilt while the camera app is open: the photo still lands and the ticked reason stays. */
    @Test
    public void captureLandsInRebuiltPage() throws Exception {
        FeedbackActivity page = openFeedback();
        // Ticks reason 3 so the test can check later that it survives the recreate.
        item(page, R.id.rv_reason, 3).performClick();
        choose(page, 0, R.id.tv_capture);
        // Keeps the whole IntentForResult, because its request code is needed after the page is
        // rebuilt.
        ShadowActivity.IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes 2000 bytes at the file the capture uri points to, as a camera would.
        Files.write(new File(FbFileProvider.getProtectedContext(page).getFilesDir(), "fb_image_cache/" + shot.getLastPathSegment()).toPath(),
                new byte[2000]);
        // recreate destroys the page and builds a new instance, which must restore its state.
        FeedbackActivity rebuilt = controller.recreate().get();
        idle();
        // Delivers the camera result with the original request code to the rebuilt instance, not
        // to the destroyed one.
        shadowOf(rebuilt).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        waitFor(() -> photos(rebuilt) == 1);
        assertEquals(shot, rebuilt.getImageUris().get(0));
        // The reason ticked before recreate must still be selected.
        assertTrue(rebuilt.getReasonAdapter().reasons.get(3).selected);
    }
}
