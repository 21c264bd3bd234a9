package elvizo.transfer.movetoios.clone;

import static elvizo.transfer.movetoios.clone.ConnectTest.connectToReceiver;
import static elvizo.transfer.movetoios.clone.ConnectTest.nav;
import static elvizo.transfer.movetoios.clone.ConnectTest.readLine;
import static elvizo.transfer.movetoios.clone.ConnectTest.startMain;
import static elvizo.transfer.movetoios.clone.ConnectTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.transfer.TransferSession;
import app.transfer.stats.SelectionState;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs: send and receive a whole transfer, and cancel one during the files. One side is the app, started from
 * its home button; the test plays the other over loopback, speaking the line protocol: PRO_MESSAGE and its
 * answer, ADD_CONTACTS, ADD CALENDAR, ADD_FILE per file, QUIT, CANCEL. Both directions carry the same data:
 * 2 contacts, 2 calendar events (one all-day), 2 images and 1 video.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    static final String XML = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><root>";
    Store contacts;
    Store calendar;
    Store media;

    /** Stand-in for the phone's contacts / calendar provider: keeps every inserted row. */
    public static class Store extends ContentProvider {
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> rows = new ArrayList<>();
        /** Rows served by path; the first row holds the column names. Selection args keep the rows holding all of them. */
        final Map<String, Object[][]> tables = new HashMap<>();
        /** vCards served by lookup key. */
        final Map<String, String> vcards = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Object[][] table = tables.get(uri.getPath());
            if (table == null) {
                return new MatrixCursor(new String[] {"_id"});
            }
            MatrixCursor cursor = new MatrixCursor(Arrays.copyOf(table[0], table[0].length, String[].class));
            for (int i = 1; i < table.length; i++) {
                List<String> cells = new ArrayList<>();
                for (Object cell : table[i]) {
                    cells.add(String.valueOf(cell));
                }
                if (args == null || cells.containsAll(Arrays.asList(args))) {
                    cursor.addRow(table[i]);
                }
            }
            return cursor;
        }

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File file = File.createTempFile("vcard", ".vcf");
                Files.write(file.toPath(), vcards.get(uri.getLastPathSegment()).getBytes(StandardCharsets.UTF_8));
                return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
            } catch (Exception e) {
                throw new FileNotFoundException(uri.toString());
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        synchronized List<ContentValues> rows(String path) {
            List<ContentValues> found = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                if (uris.get(i).getPath().equals(path)) {
                    found.add(rows.get(i));
                }
            }
            return found;
        }
    }

    @Before
    public void setUp() {
        contacts = Robolectric.buildContentProvider(Store.class).create(ContactsContract.AUTHORITY).get();
        calendar = Robolectric.buildContentProvider(Store.class).create(CalendarContract.AUTHORITY).get();
        media = Robolectric.buildContentProvider(Store.class).create(MediaStore.AUTHORITY).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        ConnectTest.resetProcess();
    }

    /**
     * 2 contacts, 2 events (one all-day), 2 images and 1 video arrive; providers, files and result page agree. A third
     * event, already in the calendar by title and start, is not added again.
     */
    @Test
    public void receiverImportsWholeTransfer() throws Exception {
        calendar.tables.put("/events", new Object[][] {{"_id", "title", "dtstart"}, {1, "Gym", 1700200000000L}});
        FragmentActivity main = startMain();
        Socket s = connectToReceiver(main);
        byte[][] files = {bytes(3000, 1), bytes(70000, 2), bytes(50000, 3)};
        String[] names = {"IMG_1.jpg", "IMG_2.jpg", "VID_1.mp4"};
        Peer peer = new Peer(s, p -> {
            p.selection(true);
            p.command("ADD_CONTACTS");
            p.block("<contact>" + vcard("Ann Lee", "Lee;Ann", "+15550001") + "</contact><contact>"
                    + vcard("Bob Stone", "Stone;Bob", "+15550002") + "</contact>");
            p.expectOk();
            p.command("ADD CALENDAR");
            p.block("<calendar_entry><title>Dentist</title><start_date>1700000000</start_date><end_date>1700003600</end_date>"
                    + "<description>Check-up</description><time_zone>UTC</time_zone><location>Main St</location>"
                    + "<all_day>false</all_day></calendar_entry><calendar_entry><title>Holiday</title>"
                    + "<start_date>1700092800</start_date><end_date>1700179200</end_date><description>Off</description>"
                    + "<time_zone>UTC</time_zone><location>Home</location><all_day>true</all_day></calendar_entry>"
                    + "<calendar_entry><title>Gym</title><start_date>1700200000</start_date><end_date>1700203600</end_date>"
                    + "</calendar_entry>");
            p.expectOk();
            for (int i = 0; i < files.length; i++) {
                p.file(names[i], i < 2 ? "photos" : "video", i < 2 ? 2 : 1, files[i], files[i].length);
            }
            p.command("QUIT");
        });
        waitFor(() -> peer.done);
        peer.check();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.receive_result);

        List<ContentValues> data = contacts.rows("/data");
        List<String> names2 = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        for (ContentValues row : data) {
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))) {
                names2.add(row.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
            }
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))) {
                phones.add(row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        }
        assertEquals(2, contacts.rows("/raw_contacts").size());
        assertEquals(List.of("Ann Lee", "Bob Stone"), names2);
        assertEquals(List.of("+15550001", "+15550002"), phones);
        List<ContentValues> events = calendar.rows("/events");
        assertEquals(2, events.size());
        assertEquals("Dentist", events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(1700000000000L, (long) events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(1700003600000L, (long) events.get(0).getAsLong(CalendarContract.Events.DTEND));
        assertEquals(null, events.get(0).get(CalendarContract.Events.ALL_DAY));
        assertEquals("Holiday", events.get(1).getAsString(CalendarContract.Events.TITLE));
        assertEquals("1", events.get(1).getAsString(CalendarContract.Events.ALL_DAY));
        for (int i = 0; i < files.length; i++) {
            String dir = i < 2 ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
            File got = new File(Environment.getExternalStoragePublicDirectory(dir), names[i]);
            assertArrayEquals(names[i], files[i], Files.readAllBytes(got.toPath()));
        }
        assertEquals("8", ((TextView) main.findViewById(R.id.transfer_info_file_num_tv)).getText().toString());
    }

    /** The sender cancels in the middle of a photo: the receiver answers OK and ends on its result page. */
    @Test
    public void senderCancelDuringFilesEndsReceiverOnResult() throws Exception {
        FragmentActivity main = startMain();
        Socket s = connectToReceiver(main);
        byte[] photo = bytes(200000, 4);
        Peer peer = new Peer(s, p -> {
            p.selection(false);
            p.command("ADD_FILE");
            p.block("<file><size>" + photo.length + "</size><all_count>1</all_count><file_name>IMG_9.jpg</file_name>"
                    + "<file_type>photos</file_type></file>");
            p.expectOk();
            p.out.write(photo, 0, 4000);
            p.out.flush();
            File part = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_9.jpg");
            for (int i = 0; i < 500 && part.length() < 4000; i++) {
                Thread.sleep(20);
            }
            p.out.write("CANCEL\r\n".getBytes(StandardCharsets.UTF_8));
            p.out.flush();
            p.expectOk();
        });
        waitFor(() -> peer.done);
        peer.check();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.receive_result);
    }

    /** A file's meta block holds no entry under its root: the receiver drops that file, answers QUIT and opens its result page. */
    @Test
    public void emptyFileMetaEndsReceive() throws Exception {
        FragmentActivity main = startMain();
        Socket s = connectToReceiver(main);
        Peer peer = new Peer(s, p -> {
            p.selection(false);
            p.command("ADD_FILE");
            p.block("");
            p.expectOk();
            p.command("QUIT");
        });
        waitFor(() -> peer.done);
        peer.check();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.receive_result);
    }

    /**
     * The app sends 2 contacts, 2 events (one all-day), 2 images and 1 video from its stand-in providers. An attendee's
     * name holds a pasted line break (U+000B), which XML cannot carry; the calendar is still counted and both events go
     * out whole.
     */
    @Test
    public void senderSendsWholeSelection() throws Exception {
        byte[][] files = {bytes(3000, 5), bytes(70000, 6), bytes(50000, 7)};
        String[] paths = new String[3];
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        String[] names = {"IMG_A.jpg", "IMG_B.jpg", "VID_A.mp4"};
        for (int i = 0; i < 3; i++) {
            paths[i] = new File(dir, names[i]).getAbsolutePath();
            Files.write(new File(paths[i]).toPath(), files[i]);
        }
        contacts.tables.put("/contacts", new Object[][] {{"_id", "display_name", "lookup", "photo_uri", "has_phone_number"},
                {1, "Ann Lee", "lk1", null, "1"}, {2, "Bob Stone", "lk2", null, "1"}});
        contacts.vcards.put("lk1", vcard("Ann Lee", "Lee;Ann", "+15550001"));
        contacts.vcards.put("lk2", vcard("Bob Stone", "Stone;Bob", "+15550002"));
        calendar.tables.put("/events", new Object[][] {{"_id", "title", "dtstart", "dtend", "duration", "description",
                "eventTimezone", "eventLocation", "hasAlarm", "rrule", "allDay", "lastDate"},
                {1, "Dentist", 1700000000000L, 1700003600000L, null, "Check-up", "UTC", "Main St", 0, null, 0, null},
                {2, "Holiday", 1700092800000L, 1700179200000L, null, "Off", "UTC", "Home", 0, null, 1, null}});
        calendar.tables.put("/attendees", new Object[][] {{"_id", "event_id", "attendeeName", "attendeeEmail"},
                {1, 1, "Ann\u000BLee", "ann@example.com"}});
        String[] mediaColumns = {"_id", "_display_name", "_size", "_data", "datetaken", "bucket_display_name", "duration", "resolution"};
        media.tables.put("/external/images/media", new Object[][] {mediaColumns,
                {1, names[0], files[0].length, paths[0], 1700000000000L, "DCIM", 0, "10x10"},
                {2, names[1], files[1].length, paths[1], 1700000001000L, "DCIM", 0, "10x10"}});
        media.tables.put("/external/video/media", new Object[][] {mediaColumns,
                {3, names[2], files[2].length, paths[2], 1700000002000L, "DCIM", 5000, "10x10"}});

        FragmentActivity main = startMain();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Socket s = ConnectTest.pickReceiver(main, server);
            waitFor(() -> SelectionState.contacts.active && SelectionState.media.imagesActive && SelectionState.media.videosActive
                    && SelectionState.calendar.getActive());
            ConnectTest.idle();
            if (!main.findViewById(R.id.select_content_all_img).isSelected()) {
                main.findViewById(R.id.select_all_bg_View).performClick();
                ConnectTest.idle();
            }
            assertEquals("contacts, calendar, photos, videos", "[true, true, true, true]", Arrays.toString(new boolean[] {
                    SelectionState.hasContacts(), SelectionState.hasCalendar(), SelectionState.hasPhotos(), SelectionState.hasVideos()}));
            String[] got = new String[3];
            List<byte[]> bodies = new ArrayList<>();
            Peer peer = new Peer(s, p -> {
                assertEquals("PRO_MESSAGE", readLine(p.in));
                p.send("OK\r\n");
                got[0] = p.readBlock();
                p.block("<pro_message><contacts>1</contacts><calendar>1</calendar><photos>1</photos><video>1</video></pro_message>");
                for (String command = readLine(p.in); ; command = readLine(p.in)) {
                    p.send("OK\r\n");
                    if (command.equals("QUIT")) {
                        break;
                    } else if (command.equals("ADD_CONTACTS")) {
                        got[1] = p.readBlock();
                    } else if (command.equals("ADD CALENDAR")) {
                        got[2] = p.readBlock();
                    } else if (command.equals("ADD_FILE")) {
                        String meta = p.readBlock();
                        int size = Integer.parseInt(meta.substring(meta.indexOf("<size>") + 6, meta.indexOf("</size>")));
                        p.send("OK\r\n");
                        byte[] body = new byte[size];
                        new java.io.DataInputStream(p.in).readFully(body);
                        bodies.add(body);
                    } else {
                        throw new AssertionError(command);
                    }
                    p.send("OK\r\n");
                }
            });
            main.findViewById(R.id.select_content_next_tv).performClick();
            waitFor(() -> peer.done);
            peer.check();
            assertTrue(got[0], got[0].contains("<contacts>1</contacts>") && got[0].contains("<calendar>1</calendar>")
                    && got[0].contains("<photos>1</photos>") && got[0].contains("<video>1</video>"));
            assertTrue(got[1], got[1].contains("FN:Ann Lee") && got[1].contains("FN:Bob Stone"));
            assertEquals(got[2], 2, got[2].split("<calendar_entry>").length - 1);
            assertTrue(got[2], got[2].contains("<title>Dentist</title>") && got[2].contains("<start_date>1700000000</start_date>")
                    && got[2].contains("<title>Holiday</title>"));
            assertEquals(got[2], 1, got[2].split("<all_day>true</all_day>").length - 1);
            assertEquals(3, bodies.size());
            for (int i = 0; i < 3; i++) {
                assertArrayEquals(names[i], files[i], bodies.get(i));
            }
            waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.send_result);
            assertEquals("7", ((TextView) main.findViewById(R.id.transfer_info_file_num_tv)).getText().toString());
        }
    }

    /** The user cancels the send in the middle of a photo: CANCEL reaches the receiver, whose OK leaves the app on send_result. */
    @Test
    public void userCancelDuringFilesEndsSenderOnResult() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_C.jpg");
        Files.write(photo.toPath(), bytes(300000, 8));
        media.tables.put("/external/images/media", new Object[][] {{"_id", "_display_name", "_size", "_data", "datetaken",
                "bucket_display_name", "duration", "resolution"}, {1, "IMG_C.jpg", 300000, photo.getAbsolutePath(), 1L, "DCIM", 0, "10x10"}});
        FragmentActivity main = startMain();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Socket s = ConnectTest.pickReceiver(main, server);
            waitFor(SelectionState::hasPhotos);
            java.util.concurrent.atomic.AtomicBoolean inFile = new java.util.concurrent.atomic.AtomicBoolean();
            Peer peer = new Peer(s, p -> {
                assertEquals("PRO_MESSAGE", readLine(p.in));
                p.send("OK\r\n");
                p.readBlock();
                p.block("<pro_message><photos>1</photos></pro_message>");
                assertEquals("ADD_FILE", readLine(p.in));
                p.send("OK\r\n");
                p.readBlock();
                p.send("OK\r\n");
                inFile.set(true);
                byte[] tail = new byte[8];
                while (!new String(tail, StandardCharsets.ISO_8859_1).equals("CANCEL\r\n")) {
                    int c = p.in.read();
                    if (c < 0) {
                        throw new java.io.EOFException();
                    }
                    System.arraycopy(tail, 1, tail, 0, 7);
                    tail[7] = (byte) c;
                }
                p.send("OK\r\n");
            });
            main.findViewById(R.id.select_content_next_tv).performClick();
            waitFor(inFile::get);
            main.findViewById(R.id.send_cancel_tv).performClick();
            waitFor(() -> peer.done);
            peer.check();
            waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.send_result);
        }
    }

    /** The sender is lost while the app receives: the receive is marked failed (status 2) and its result page opens. */
    @Test
    public void peerLostWhileReceivingOpensFailedResult() throws Exception {
        FragmentActivity main = startMain();
        Socket s = connectToReceiver(main);
        Peer peer = new Peer(s, p -> p.selection(true));
        waitFor(() -> peer.done);
        peer.check();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.receiving);
        s.close();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.receive_result);
        assertEquals(2, TransferSession.SessionHolder.instance.status);
    }

    /** A received photo cannot be stored (a folder holds its name): the receive ends failed, no OK follows the body. */
    @Test
    public void unstorableFileEndsReceiveFailed() throws Exception {
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_D.jpg").mkdirs();
        FragmentActivity main = startMain();
        Socket s = connectToReceiver(main);
        Peer peer = new Peer(s, p -> {
            p.selection(false);
            p.command("ADD_FILE");
            p.block("<file><size>3000</size><all_count>1</all_count><file_name>IMG_D.jpg</file_name><file_type>photos</file_type></file>");
            p.expectOk();
            p.out.write(bytes(3000, 9));
            p.out.flush();
        });
        waitFor(() -> peer.done);
        peer.check();
        waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.receive_result);
        assertEquals(2, TransferSession.SessionHolder.instance.status);
    }

    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        new java.util.Random(seed).nextBytes(b);
        return b;
    }

    static String vcard(String fn, String n, String tel) {
        return "BEGIN:VCARD\r\nVERSION:3.0\r\nN:" + n + ";;;\r\nFN:" + fn + "\r\nTEL;TYPE=CELL:" + tel + "\r\nEND:VCARD\r\n";
    }

    /** The sender's side, run on its own thread while the test idles the app's main looper. */
    static class Peer {
        final InputStream in;
        final OutputStream out;
        volatile boolean done;
        volatile Throwable error;

        interface Script {
            void run(Peer p) throws Exception;
        }

        Peer(Socket s, Script script) throws Exception {
            in = s.getInputStream();
            out = s.getOutputStream();
            new Thread(() -> {
                try {
                    script.run(this);
                } catch (Throwable t) {
                    error = t;
                }
                done = true;
            }).start();
        }

        void check() throws Exception {
            if (error != null) {
                throw new AssertionError("peer: " + error, error);
            }
        }

        void send(String text) throws Exception {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        void expectOk() throws Exception {
            assertEquals("OK", readLine(in));
        }

        void command(String line) throws Exception {
            send(line + "\r\n");
            expectOk();
        }

        void block(String body) throws Exception {
            send(XML + body + "</root>");
        }

        /** Reads one XML block up to its end marker. */
        String readBlock() throws Exception {
            StringBuilder text = new StringBuilder();
            while (!text.toString().endsWith("</root>") && !text.toString().endsWith("<root/>")) {
                int c = in.read();
                if (c < 0) {
                    throw new java.io.EOFException(text.toString());
                }
                text.append((char) c);
            }
            return text.toString();
        }

        /** PRO_MESSAGE with every type (or photos only); the receiver's answer accepts what was asked. */
        void selection(boolean all) throws Exception {
            command("PRO_MESSAGE");
            String types = all ? "<contacts>1</contacts><calendar>1</calendar><photos>1</photos><video>1</video>" : "<photos>1</photos>";
            block("<pro_message><size>123000</size><version>android:1.0.1</version>" + types + "</pro_message>");
            String answer = readBlock();
            assertTrue(answer, answer.contains("<photos>1</photos>"));
            if (all) {
                assertTrue(answer, answer.contains("<contacts>1</contacts>") && answer.contains("<calendar>1</calendar>")
                        && answer.contains("<video>1</video>"));
            }
        }

        void file(String name, String type, int count, byte[] body, int length) throws Exception {
            command("ADD_FILE");
            block("<file><size>" + length + "</size><all_count>" + count + "</all_count><file_name>" + name
                    + "</file_name><file_type>" + type + "</file_type></file>");
            expectOk();
            out.write(body, 0, length);
            out.flush();
            expectOk();
        }
    }
}
