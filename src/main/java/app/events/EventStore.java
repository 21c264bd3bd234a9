/*
 * Writes crash events as JSON files in per-session directories and keeps each session's trimmable
 * event count within a limit taken from settings. writeEvent encodes the event, names the file
 * from the shared AtomicInteger counter and writes it through writeFile. It then lists the
 * session's files, sorts them oldest first with EventIndexComparator and deletes the surplus.
 * readFile and writeFile read and write whole files as UTF-8. listAllEventFiles and listSessionIds
 * return names in descending order.
 */
package app.events;

import android.util.Log;

import app.text.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import xa.CrashReport;

public class EventStore {
    public static final ya.CrashReportJson SERIALIZER = new ya.CrashReportJson();
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    // length of "event" followed by the ten-digit counter
    public static final int PREFIX_LENGTH = 15;
    public static final Comparator<? super File> FILE_ORDER = NewestFirstComparator.INSTANCE;
    public static final FilenameFilter EVENT_FILTER = EventFilter.INSTANCE;

    /**
     * Starts at 0 for each EventStore and is incremented atomically, so concurrent writeEvent
     * calls on one instance get distinct file indices.
     */
    public final AtomicInteger counter;
    public final FileStore files;
    public final cb.SettingsProvider settingsProvider;

    public EventStore(FileStore fileStore, cb.SettingsProvider settingsProvider) {
        this.counter = new AtomicInteger(0);
        this.files = fileStore;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Reads in 8 KB chunks until read returns -1 and decodes as UTF-8 only at the end, so a
     * multi-byte character split across two chunks stays intact.
     */
    public static String readFile(File file) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    return new String(byteArrayOutputStream.toByteArray(), UTF_8);
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        }
    }

    public static void writeFile(File file, String text) throws IOException {
        // FileOutputStream without append truncates an existing file. Closing in finally flushes
        // the writer's buffered characters and releases the file even if write throws.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), UTF_8);
        try {
            outputStreamWriter.write(text);
        } finally {
            outputStreamWriter.close();
        }
    }

    public final void deleteFiles(List<File> list) {
        // The boolean result of delete is ignored, so a file that cannot be deleted stays without
        // notice.
        for (File file : list) {
            file.delete();
        }
    }

    /**
     * Priority and report files are sorted together by descending name. Native report files are
     * sorted on their own and appended, so they always come last.
     */
    public final List<File> listAllEventFiles() {
        ArrayList allFiles = new ArrayList();
        allFiles.addAll(this.files.getPriorityFiles());
        allFiles.addAll(this.files.getReportFiles());
        Comparator<? super File> comparator = FILE_ORDER;
        Collections.sort(allFiles, comparator);
        List<File> nativeReportFiles = this.files.getNativeReportFiles();
        // Sorted in place, so getNativeReportFiles must return a modifiable list.
        Collections.sort(nativeReportFiles, comparator);
        allFiles.addAll(nativeReportFiles);
        return allFiles;
    }

    public SortedSet<String> listSessionIds() {
        // TreeSet drops duplicate ids and sorts them in natural string order. descendingSet
        // reverses that order, so "b" comes before "a".
        return new TreeSet(FileStore.toList(this.files.sessionsDir.list())).descendingSet();
    }

    public void writeEvent(CrashReport.Session.Event event, String sessionId, boolean exemptFromTrimming) {
        // The provider must be a cb.SettingsController, or this cast throws ClassCastException.
        int maxEvents = ((cb.SettingsController) this.settingsProvider).getSettings().sessionData.maxCustomExceptionEvents;
        Objects.requireNonNull(SERIALIZER);
        ib.JsonEncoder encoder = ya.CrashReportJson.ENCODER;
        StringWriter writer = new StringWriter();
        try {
            encoder.encode(event, writer);
        } catch (IOException e) {
            // ignored; whatever was written so far is persisted
        }
        String jsonStr = writer.toString();

        // Pads the counter to ten digits, so 7 becomes "0000000007" and names sort as strings in
        // index order. Locale.US keeps the digits ASCII.
        String paddedCounter = String.format(Locale.US, "%010d", new Object[]{Integer.valueOf(this.counter.getAndIncrement())});
        try {
            // The trailing "_" hides the file from TrimmableEventFilter, so it is neither counted
            // nor trimmed below.
            writeFile(this.files.getSessionFile(sessionId, StringUtils.concat("event", paddedCounter, exemptFromTrimming ? "_" : "")), jsonStr);
        } catch (IOException e) {
            // A failed write is only logged, and trimming below still runs.
            Log.w("FirebaseCrashlytics", "Could not persist event for session " + sessionId, e);
        }
        List eventFiles = FileStore.toList(this.files.getSessionDir(sessionId).listFiles(TrimmableEventFilter.INSTANCE));
        // Ascending prefix order puts the lowest counters first, so the oldest files are deleted
        // first.
        Collections.sort(eventFiles, EventIndexComparator.INSTANCE);
        int size = eventFiles.size();
        Iterator it = eventFiles.iterator();
        while (it.hasNext()) {
            File file = (File) it.next();
            // Deletes until at most maxEvents remain. With 10 files and maxEvents 8, the two
            // oldest are deleted; with maxEvents 0, every listed file is deleted.
            if (size <= maxEvents) {
                return;
            }
            FileStore.delete(file);
            size--;
        }
    }
}
