/*
 * Walks the sender side from launch to the content-selection screen and checks what it shows and
 * how its pickers change it. A content provider registered under the contacts, calendar and media
 * authorities serves fixed rows built from the static contacts array and from the files in dir,
 * which phone() writes before each test. openSelectContent then launches the splash screen, lets
 * it hand over to MainActivity, connects to a loopback server socket acting as the receiver, and
 * waits until every data type has loaded. The static SelectionState and navigation singletons
 * survive from test to test, so phone() resets them and tearDown() ends the activity, the sockets
 * and the transfer session.
 */
package elvizo.transfer.movetoios.clone;

import static elvizo.transfer.movetoios.clone.ConnectTest.idle;
import static elvizo.transfer.movetoios.clone.ConnectTest.nav;
import static elvizo.transfer.movetoios.clone.ConnectTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.os.Looper;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.SplashActivity;
import java.time.Duration;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import elvizo.transfer.movetoios.clone.common.view.WaveSideBarView;
import app.feedback.PermissionUtils;
import app.feedback.NavigationHelper;
import dialogs.MediaDetailDialog;
import dialogs.PermissionDialog;
import app.transfer.TransferSession;
import app.transfer.stats.SelectionState;
import com.google.android.exoplayer2.ExoPlayer;
import elvizo.transfer.movetoios.clone.home.fragment.MediaPreviewFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import android.provider.MediaStore;
import android.widget.ImageView;
import androidx.viewpager2.widget.ViewPager2;
import app.media.event.MediaEvent;
import app.media.folder.FolderLineThumbnail;
import app.media.folder.MediaItem;
import app.media.list.MediaLineView;
import app.media.selection.MediaSelectionViewModel;
import elvizo.transfer.movetoios.clone.home.fragment.MediaSelectionFragment;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 7: the sender reaches select_content after connecting (the test plays the receiver over loopback); the rows
 * show what the stand-in contacts, calendar and media providers hold; the contact and media pickers change them; a
 * video plays and pauses in the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectContentTest {
    /**
     * Names the provider returns, in row order; a test may replace the array before
     * openSelectContent, because it is read again on every query.
     */
    static String[] contacts;
    /**
     * Folder holding the media files: the provider's _data paths point into it, and vCards are
     * written there.
     */
    static File dir;
    /**
     * Loopback socket playing the receiver; tearDown closes it.
     */
    ServerSocket peer;
    ActivityController<MainActivity> activity;
    /**
     * Connection returned by ConnectTest.pickReceiver, held until tearDown closes it.
     */
    Socket link;

    /** Stands in for the phone's contacts, calendar and media store. */
    public static class Phone extends ContentProvider {
        /**
         * Routes on authority plus path, for example "com.android.contacts" + "/contacts". Any
         * other path gets the media columns with no rows, so an unknown query yields an empty
         * cursor rather than null. Projection, selection, arguments and order are ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getAuthority() + uri.getPath();
            if (path.equals("com.android.contacts/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "lookup", "photo_uri", "has_phone_number"});
                // Ids start at 1, while lookup is the 0-based index as text, so contact i+1 pairs
                // with contacts[i]; openAssetFile reads the last path segment as that index.
                for (int i = 0; i < contacts.length; i++) c.addRow(new Object[] {i + 1, contacts[i], String.valueOf(i), null, "1"});
                return c;
            }
            if (path.equals("com.android.calendar/events")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "title", "dtstart", "dtend", "description", "eventTimezone", "eventLocation", "rrule", "allDay"});
                // Two events, the second all-day (allDay "1"); the calendar row's byte size is not
                // fixed here, so the tests read it back from SelectionState.
                c.addRow(new Object[] {1, "Dentist", 1700000000000L, 1700003600000L, "check-up", "UTC", "Main St", null, "0"});
                c.addRow(new Object[] {2, "Holiday", 1700100000000L, 1700186400000L, "", "UTC", "", null, "1"});
                return c;
            }
            // Images and video share one column set; only the video row fills duration.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "_size", "_display_name", "bucket_display_name", "datetaken", "duration", "resolution"});
            if (path.equals("media/external/images/media")) {
                // a.jpg has the later datetaken (2000 against 1000). Each _size matches the bytes
                // phone() writes: 1500 for a.jpg and 2500 for b.jpg.
                c.addRow(new Object[] {1, new File(dir, "a.jpg").getPath(), 1500, "a.jpg", "Camera", 2000, null, "4×3"});
                c.addRow(new Object[] {2, new File(dir, "b.jpg").getPath(), 2500, "b.jpg", "Camera", 1000, null, "4×3"});
            } else if (path.equals("media/external/video/media")) {
                // The file is the WAV from wav(480000), so 44 header bytes plus 480000 samples
                // give the _size of 480044. The display name clip.mp4 and the duration of 10000 ms
                // are what the screens show.
                c.addRow(new Object[] {3, new File(dir, "clip.wav").getPath(), 480044, "clip.mp4", "Camera", 3000, 10000, "4×3"});
            }
            return c;
        }

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
            try {
                // Writes one vCard per request, named after the last path segment, and hands it
                // out read-only from offset 0. The segment must parse as an index into contacts;
                // otherwise the exception surfaces wrapped in a RuntimeException.
                File card = new File(dir, uri.getLastPathSegment() + ".vcf");
                String name = contacts[Integer.parseInt(uri.getLastPathSegment())];
                write(card, ("BEGIN:VCARD\nFN:" + name + "\nEND:VCARD\n").getBytes(StandardCharsets.UTF_8));
                return new AssetFileDescriptor(ParcelFileDescriptor.open(card, ParcelFileDescriptor.MODE_READ_ONLY), 0, card.length());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are refused: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void phone() throws Exception {
        // The default three contacts; tests that need others assign contacts before calling
        // openSelectContent.
        contacts = new String[] {"Anna", "Bob", "Carl"};
        // a fresh process: nothing loaded, selected or navigated to yet
        NavigationHelper.NavigationHelperHolder.instance.currentDestination = -1;
        // Clears every selection list, mode and active flag, so the screen loads and selects each
        // type anew.
        SelectionState.contacts.items.clear();
        SelectionState.contacts.mode = 0;
        SelectionState.contacts.active = SelectionState.media.imagesActive = SelectionState.media.videosActive = false;
        SelectionState.media.images.clear();
        SelectionState.media.videos.clear();
        SelectionState.media.imagesMode = SelectionState.media.videosMode = 0;
        SelectionState.calendar.setMode(0);
        SelectionState.calendar.setActive(false);
        // Grants up front what the screen checks; permissionSheetAsksForWhatIsMissing denies the
        // contacts pair afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
                "android.permission.MANAGE_EXTERNAL_STORAGE");
        // One provider class answers all three authorities, and query tells them apart by
        // authority.
        for (String authority : new String[] {"com.android.contacts", "com.android.calendar", "media"}) {
            Robolectric.buildContentProvider(Phone.class).create(authority);
        }
        // The files live under the app's files dir, and each length matches the _size the provider
        // reports.
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        write(new File(dir, "a.jpg"), new byte[1500]);
        write(new File(dir, "b.jpg"), new byte[2500]);
        write(new File(dir, "clip.wav"), wav(480000));
    }

    @After
    public void tearDown() throws Exception {
        // The activity is taken down before the sockets close, and resetting TransferSession's
        // singleton keeps this connection out of the next test.
        if (activity != null) activity.pause().stop().destroy();
        if (link != null) link.close();
        if (peer != null) peer.close();
        TransferSession.SessionHolder.instance.reset();
    }

    /** The rows show the counts and sizes of what the phone holds, each type selected once loaded; rows and select-all toggle. */
    @Test
    public void rowsShowContactsCalendarPhotosAndVideos() throws Exception {
        FragmentActivity main = openSelectContent();
        // The calendar size depends on how the app serialises the two events, so it is read back
        // rather than fixed, and it only has to be positive.
        long calendar = SelectionState.calendar.getFileSize();
        assertTrue(calendar > 0);
        assertEquals("3 items, 229 B", text(main, R.id.select_content_contacts_item_tv));
        assertEquals("2 items, " + calendar + " B", text(main, R.id.select_content_calendar_item_tv));
        // Sizes step by 1000: 1500 + 2500 = 4000 B shows as 4.0 KB, and 480044 B shows as 480.0
        // KB.
        assertEquals("2 items, 4.0 KB", text(main, R.id.select_content_photos_item_tv));
        assertEquals("1 item, 480.0 KB", text(main, R.id.select_content_videos_item_tv));
        // The total of all four rows divided by 1000, formatted with one decimal in the US locale
        // to match the label.
        assertEquals(String.format(Locale.US, "Size: %.1f KB", (229 + calendar + 4000 + 480044) / 1000.0),
                text(main, R.id.selected_content_size_tv));
        assertEquals("Estimated time: 5 s", text(main, R.id.selected_content_transfer_time_tv));
        assertTrue(main.findViewById(R.id.select_content_all_img).isSelected());

        // Unticking a row hides its summary, drops select-all and removes its bytes from the
        // total: 229 + 4000 + 480044 = 484273 B, shown as 484.3 KB.
        main.findViewById(R.id.select_content_calendar_img).performClick();
        idle();
        assertFalse(main.findViewById(R.id.select_content_calendar_img).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.select_content_calendar_item_tv).getVisibility());
        assertFalse(main.findViewById(R.id.select_content_all_img).isSelected());
        assertEquals("Size: 484.3 KB", text(main, R.id.selected_content_size_tv));

        // With one row unticked, select-all ticks everything; a second tap clears all, leaving
        // nothing selected and Next disabled.
        main.findViewById(R.id.select_all_bg_View).performClick();
        idle();
        assertTrue(main.findViewById(R.id.select_content_calendar_img).isSelected());
        main.findViewById(R.id.select_all_bg_View).performClick();
        idle();
        assertFalse(SelectionState.hasSelection());
        assertFalse(main.findViewById(R.id.select_content_next_tv).isEnabled());
    }

    /** Contact picker: untick all, pick Anna and Bob, Done; the row and SelectionState hold the two. */
    @Test
    public void contactPickerPicksTwoOfThree() throws Exception {
        FragmentActivity main = openSelectContent();
        main.findViewById(R.id.select_content_contact_bg).performClick();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.select_contact);
        waitFor(() -> main.findViewById(R.id.select_contact_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.select_contact_recycler_view)).getChildCount() > 0);
        RecyclerView list = main.findViewById(R.id.select_contact_recycler_view);
        assertEquals("Contacts (3/3)", text(main, R.id.select_contact_title_tv));
        // The picker opens with all three ticked (3/3), so this tap unticks them before the two
        // rows are ticked one by one.
        main.findViewById(R.id.select_contact_select_all_img).performClick();
        idle();
        for (String name : new String[] {"Anna", "Bob"}) {
            row(list, name).performClick();
            idle();
        }
        assertEquals("Contacts (2/3)", text(main, R.id.select_contact_title_tv));
        main.findViewById(R.id.select_content_done_tv).performClick();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.select_content);
        // The summary changes only after navigating back, so it is polled; 176 B is the size the
        // app reports for Anna and Bob.
        waitFor(() -> "2 items, 176 B".equals(text(main, R.id.select_content_contacts_item_tv)));
        assertEquals(2, SelectionState.contacts.mode);
        assertEquals(2, SelectionState.contacts.selection.size());
    }

    /** Two contacts of one name stay apart: after picking one of them, the reopened picker shows that one picked, not both. */
    @Test
    public void contactPickerKeepsNamesakesApart() throws Exception {
        // Rows 1 and 3 share the name Anna; row returns the first match, so only one Anna is
        // ticked.
        contacts = new String[] {"Anna", "Bob", "Anna"};
        FragmentActivity main = openSelectContent();
        main.findViewById(R.id.select_content_contact_bg).performClick();
        waitFor(() -> main.findViewById(R.id.select_contact_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.select_contact_recycler_view)).getChildCount() > 0);
        main.findViewById(R.id.select_contact_select_all_img).performClick();
        idle();
        for (String name : new String[] {"Anna", "Bob"}) {
            row(main.findViewById(R.id.select_contact_recycler_view), name).performClick();
            idle();
        }
        main.findViewById(R.id.select_content_done_tv).performClick();
        waitFor(() -> "2 items, 176 B".equals(text(main, R.id.select_content_contacts_item_tv)));
        main.findViewById(R.id.select_content_contact_bg).performClick();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.select_contact);
        waitFor(() -> main.findViewById(R.id.select_contact_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.select_contact_recycler_view)).getChildCount() > 0);
        // 2/3 means the second Anna was not ticked along with the first.
        assertEquals("Contacts (2/3)", text(main, R.id.select_contact_title_tv));
    }

    /** The A–Z side bar: a finger sliding down to M scrolls the contact list to the M group; taps don't pile up animation listeners. */
    @Test
    public void contactSideBarJumpsToLetter() throws Exception {
        contacts = new String[26];
        // 26 names, Alex to Zlex, one per letter, so every letter has a group.
        for (int i = 0; i < 26; i++) contacts[i] = (char) ('A' + i) + "lex";
        FragmentActivity main = openSelectContent();
        main.findViewById(R.id.select_content_contact_bg).performClick();
        waitFor(() -> main.findViewById(R.id.select_contact_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.select_contact_recycler_view)).getChildCount() > 0);
        RecyclerView list = main.findViewById(R.id.select_contact_recycler_view);
        WaveSideBarView bar = main.findViewById(R.id.select_contact_side_view);
        float x = bar.isRightAligned ? 1 : bar.viewWidth - 1;
        // The letters share the height left after textPadding at the top and bottom, so letter k's
        // centre is textPadding + slot * (k + 0.5), which the move below uses to reach M.
        float slot = (bar.viewHeight - 2f * bar.textPadding) / bar.letters.size();
        // The down lands on the first letter's centre and the move slides to M, as a finger would.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.textPadding + slot / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, bar.textPadding + slot * (bar.letters.indexOf("M") + 0.5f), 0));
        idle();
        // After idling, the first visible row's title must read M.
        View top = list.getLayoutManager().findViewByPosition(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("M", ((TextView) top.findViewById(R.id.item_select_contact_title_tv)).getText().toString());
        // more taps: the bubble's animator keeps one frame listener, not one more per tap
        for (int i = 0; i < 3; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.textPadding + slot / 2, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.textPadding + slot / 2, 0));
            idle();
        }
        // mUpdateListeners is the animator's own listener list, read by reflection; after four
        // gestures it must still hold one listener.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(bar.progressAnimator, "mUpdateListeners")).size());
    }

    /** Media picker, Recent tab: untick the newer photo of two, Done; the photos row and SelectionState hold the other. */
    @Test
    public void mediaPickerPicksOneOfTwoPhotos() throws Exception {
        FragmentActivity main = openSelectContent();
        main.findViewById(R.id.select_content_photos_bg).performClick();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.select_media);
        // Two cells means both photos are bound; the count then reads 2/2 because everything
        // starts ticked.
        waitFor(() -> main.findViewById(R.id.media_recent_rv) != null
                && ((RecyclerView) main.findViewById(R.id.media_recent_rv)).getChildCount() == 2);
        waitFor(() -> "(2/2)".equals(text(main, R.id.media_select_size_title)));
        // Select-all toggles: turning it off hides the done bar, and turning it on again restores
        // 2/2.
        main.findViewById(R.id.media_recent_select_all_iv).performClick();
        waitFor(() -> "(0/2)".equals(text(main, R.id.media_select_size_title)));
        assertEquals(View.GONE, main.findViewById(R.id.media_select_done_content).getVisibility());
        main.findViewById(R.id.media_recent_select_all_iv).performClick();
        waitFor(() -> "(2/2)".equals(text(main, R.id.media_select_size_title)));
        idle(); // the grid is laid out again before the next tap
        ((RecyclerView) main.findViewById(R.id.media_recent_rv)).getChildAt(0).performClick();
        waitFor(() -> "(1/2)".equals(text(main, R.id.media_select_size_title)));
        assertEquals("(1)", text(main, R.id.media_select_number));
        main.findViewById(R.id.media_select_done_content).performClick();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.select_content);
        waitFor(() -> "1 item, 2.5 KB".equals(text(main, R.id.select_content_photos_item_tv)));
        assertEquals(2, SelectionState.media.imagesMode);
        assertEquals("b.jpg", SelectionState.media.imagesSelection.get(0).displayName);
    }

    /** Media picker, Folders tab: a folder of one video, opened and then unticked, shows that video unticked too. */
    @Test
    public void folderUntickRedrawsItsOnlyRow() throws Exception {
        FragmentActivity main = openSelectContent();
        main.findViewById(R.id.select_content_videos_bg).performClick();
        waitFor(() -> "(1/1)".equals(text(main, R.id.media_select_size_title)));
        ((ViewPager2) main.findViewById(R.id.media_select_viewpager)).setCurrentItem(1, false);
        waitFor(() -> main.findViewById(R.id.media_folder_content_rv) != null
                && ((RecyclerView) main.findViewById(R.id.media_folder_content_rv)).getChildCount() == 1);
        RecyclerView folders = main.findViewById(R.id.media_folder_content_rv);
        // Opening the single folder adds its one video below it, giving two children.
        folders.getChildAt(0).performClick();
        waitFor(() -> folders.getChildCount() == 2);
        // The folder row's own tick unticks everything the folder holds, and the video row below
        // must be redrawn to match.
        folders.getChildAt(0).findViewById(R.id.item_media_folder_selected).performClick();
        waitFor(() -> "(0/1)".equals(text(main, R.id.media_select_size_title)));
        idle();
        ImageView tick = folders.getChildAt(1).findViewById(R.id.item_media_thumbnail_select);
        // getCreatedFromResId comes from Robolectric's drawable shadow and gives the resource the
        // tick's drawable was loaded from.
        assertEquals(R.drawable.ic_unselect_white, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    /** A media picker opened without arguments is a video picker throughout: its pages list the one video and its count follows them. */
    @Test
    public void mediaPickerWithoutArgumentsShowsVideos() throws Exception {
        FragmentActivity main = openSelectContent();
        // commitNow attaches the fragment synchronously, with no arguments bundle, on top of the
        // current screen.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MediaSelectionFragment()).commitNow();
        waitFor(() -> main.findViewById(R.id.media_recent_rv) != null
                && ((RecyclerView) main.findViewById(R.id.media_recent_rv)).getChildCount() > 0);
        idle();
        // Exactly one cell: the video, not the two photos.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.media_recent_rv)).getChildCount());
        assertEquals("(1/1)", text(main, R.id.media_select_size_title));
    }

    /** Input the pickers' own screens never give: a thumbnail line of four items fills its three slots; photos loaded while
     *  videos show keep the photos' mode (all ticked), not the videos' (none). */
    @Test
    public void mediaPartsTakeOtherInput() throws Exception {
        List<MediaItem> four = new ArrayList<>();
        for (int i = 0; i < 4; i++) four.add(new MediaItem());
        MediaLineView line = new MediaLineView(RuntimeEnvironment.getApplication(), null, 0, 6);
        line.setData(new FolderLineThumbnail(four));
        // Index 2 is the third slot; with four items it is filled and shown.
        assertEquals(View.VISIBLE, line.thumbnails.get(2).getVisibility());

        // One photo already held with photos mode 1 is the state the model must keep when it loads
        // photos while videos are showing.
        SelectionState.media.images.add(four.get(0));
        SelectionState.media.imagesMode = 1;
        MediaSelectionViewModel model = new MediaSelectionViewModel(RuntimeEnvironment.getApplication());
        model.handleIntent(new MediaEvent.ShowVideoEvent());
        // Loads the images table, which the provider fills with a.jpg and b.jpg; the result
        // arrives asynchronously, so the list is polled.
        model.loadMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        waitFor(() -> !model.images.isEmpty());
        assertTrue(model.images.get(0).isSelected);
    }

    /** Names that begin with a letter outside A–Z (É, Ж) are listed too. */
    @Test
    public void contactPickerListsNamesBeyondAToZ() throws Exception {
        contacts = new String[] {"Anna", "Émile", "Жанна"};
        FragmentActivity main = openSelectContent();
        main.findViewById(R.id.select_content_contact_bg).performClick();
        waitFor(() -> main.findViewById(R.id.select_contact_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.select_contact_recycler_view)).getChildCount() > 0);
        assertEquals("Contacts (3/3)", text(main, R.id.select_contact_title_tv));
        // row throws if no laid-out row reads Жанна, so this call is the assertion.
        row(main.findViewById(R.id.select_contact_recycler_view), "Жанна");
    }

    /** A video cell shows its length; its preview plays and pauses through the controls, and the info sheet names it. */
    @Test
    public void videoPreviewPlaysAndPauses() throws Exception {
        FragmentActivity main = openSelectContent();
        main.findViewById(R.id.select_content_videos_bg).performClick();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.select_media);
        waitFor(() -> main.findViewById(R.id.media_recent_rv) != null
                && ((RecyclerView) main.findViewById(R.id.media_recent_rv)).getChildCount() == 1);
        View cell = ((RecyclerView) main.findViewById(R.id.media_recent_rv)).getChildAt(0);
        // The provider's duration of 10000 ms shows as ten seconds.
        assertEquals("00:00:10", ((TextView) cell.findViewById(R.id.item_media_thumbnail_duration)).getText().toString());
        cell.findViewById(R.id.item_media_thumbnail_preview).performClick();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.select_preview);
        // A one-element array lets the lambda store the player it finds; the fragment sits in the
        // nav host's child fragment manager.
        ExoPlayer[] player = new ExoPlayer[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.nav_host_container).getChildFragmentManager().getFragments()) {
                if (f instanceof MediaPreviewFragment) player[0] = ((MediaPreviewFragment) f).player;
            }
            return player[0] != null;
        });
        ExoPlayer exo = player[0];
        // The WAV must be prepared before the play control is used.
        waitFor(() -> exo.getPlaybackState() == ExoPlayer.STATE_READY);
        assertEquals(View.VISIBLE, main.findViewById(R.id.media_preview_video).getVisibility());

        // Playing hides the play/pause button, a tap on the control area shows it again, and a
        // second press pauses and clears playWhenReady.
        main.findViewById(R.id.media_preview_video_play_pause).performClick();
        assertTrue(exo.isPlaying());
        assertEquals(View.GONE, main.findViewById(R.id.media_preview_video_play_pause).getVisibility());
        main.findViewById(R.id.media_preview_control).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.media_preview_video_play_pause).getVisibility());
        main.findViewById(R.id.media_preview_video_play_pause).performClick();
        assertFalse(exo.isPlaying());
        assertFalse(exo.getPlayWhenReady());

        main.findViewById(R.id.media_preview_info).performClick();
        idle();
        MediaDetailDialog info = (MediaDetailDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // Each label starts with a caption, so only the ending is checked: the display name
        // clip.mp4, and 480044 B shown as 480.0 KB.
        assertTrue(((TextView) info.findViewById(R.id.media_detail_name_label)).getText().toString().endsWith(" clip.mp4"));
        assertTrue(((TextView) info.findViewById(R.id.media_detail_size_label)).getText().toString().endsWith(" 480.0 KB"));
    }

    /** Without the contacts permission the row stays unticked; tapping it opens the sheet with only the contacts row; once granted, its permit button closes the sheet and ticks the row. */
    @Test
    public void permissionSheetAsksForWhatIsMissing() throws Exception {
        String[] perms = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
        // Denied after phone() granted them, so the row stays unticked and openSelectContent does
        // not wait for contacts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        FragmentActivity main = openSelectContent();
        assertFalse(main.findViewById(R.id.select_content_contacts_img).isSelected());
        main.findViewById(R.id.select_content_contact_bg).performClick();
        idle();
        PermissionDialog sheet = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Only the missing group's row shows; calendar and storage are still granted.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.dialog_permission_contact_cs).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.dialog_permission_calender_cs).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.dialog_permission_storage_cs).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms); // as in the phone's settings
        // The permit button finds the grant now in place, closes the sheet and ticks the row.
        sheet.findViewById(R.id.dialog_permission_contact_permit_tv).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.select_content_contacts_fail_img).getVisibility());
        assertTrue(main.findViewById(R.id.select_content_contacts_img).isSelected());
    }

    /** Home → Send, the receiver (this test, on loopback) is found and tapped, it answers OK: select_content, loaded. */
    FragmentActivity openSelectContent() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The splash is started with a launcher intent and taken through resume.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().start().postCreate(null).resume().get();
        // Both arrow animations are cleared before the clock advances 11 s, after which the splash
        // has started MainActivity, and that intent is replayed into a new controller.
        splash.findViewById(R.id.array_up_img).clearAnimation();
        splash.findViewById(R.id.array_down_img).clearAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        FragmentActivity main = activity.get();
        idle();
        // An ad-consent dialog may or may not show; it is confirmed only when it is present.
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing() && consent.findViewById(R.id.ad_consent_continue_btn) != null) {
            consent.findViewById(R.id.ad_consent_continue_btn).performClick();
            idle();
        }
        // Port 0 lets the system pick a free port; the backlog is 1 and the socket binds to
        // loopback only.
        peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        link = ConnectTest.pickReceiver(main, peer);
        // This local shadows the static contacts field; without the permission contacts never
        // load, so the wait below skips them.
        boolean contacts = PermissionUtils.hasContactsPermission(main);
        waitFor(() -> (SelectionState.hasContacts() || !contacts) && SelectionState.hasCalendar() && SelectionState.hasPhotos() && SelectionState.hasVideos());
        idle();
        return main;
    }

    /**
     * Returns null for a view not in the hierarchy, so waitFor checks written as
     * "x".equals(text(...)) keep polling instead of throwing.
     */
    static String text(FragmentActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Searches only the children the RecyclerView has laid out and needs an exact text match; a
     * row scrolled out of view is not found.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.select_contact_name_tv);
            if (label != null && name.contentEquals(label.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** A WAV stream of silence (8 kHz, 8 bit, mono: 60 s): no video encoder is at hand, and ExoPlayer plays it as the clip. */
    static byte[] wav(int samples) {
        // 44 bytes of RIFF/WAVE header, then one byte per sample, all little-endian as WAV
        // requires.
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        // The header fields are: the RIFF size (36 + data), a 16-byte PCM format chunk (format 1,
        // 1 channel), 8000 Hz, a byte rate of 8000 (8000 × 1 byte), block align 1 and 8 bits, then
        // the data chunk of samples bytes.
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        byte[] data = b.array();
        // 0x80 is the midpoint of unsigned 8-bit PCM, so every sample is silence; 480000 samples
        // at 8000 Hz last 60 s.
        Arrays.fill(data, 44, data.length, (byte) 0x80);
        return data;
    }

    /**
     * Overwrites the file; try-with-resources closes the stream even when the write fails.
     */
    static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
