/*
 * Lays out the crash-file tree under one root: an open-sessions folder with a subfolder per
 * session, plus three report queues. Session lookups create their folder on demand. The list
 * methods turn a missing queue into an empty list. delete removes a whole tree depth-first.
 */
package app.events;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Directories of the crash files: open sessions and the report queues. */
public class FileStore {
    public final File sessionsDir;
    public final File reportsDir;
    public final File priorityReportsDir;
    public final File nativeReportsDir;

    public FileStore(File rootDir) {
        sessionsDir = new File(rootDir, "open-sessions");
        reportsDir = new File(rootDir, "reports");
        priorityReportsDir = new File(rootDir, "priority-reports");
        nativeReportsDir = new File(rootDir, "native-reports");
    }

    public List<File> getPriorityFiles() {
        return toList(priorityReportsDir.listFiles());
    }

    public List<File> getReportFiles() {
        return toList(reportsDir.listFiles());
    }

    public List<File> getNativeReportFiles() {
        return toList(nativeReportsDir.listFiles());
    }

    /**
     * mkdirs runs on every call, getSessionFile included, so the session folder already exists
     * before any file in it is opened.
     */
    public File getSessionDir(String sessionId) {
        File dir = new File(sessionsDir, sessionId);
        dir.mkdirs();
        return dir;
    }

    public File getSessionFile(String sessionId, String fileName) {
        return new File(getSessionDir(sessionId), fileName);
    }

    /** A null array (missing directory) gives an empty list. */
    public static <T> List<T> toList(T[] items) {
        // Copying into a new ArrayList makes the result resizable, unlike the fixed-size
        // Arrays.asList view.
        return items == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(items));
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean delete(File file) {
        // listFiles returns null for a plain file, so only directories recurse. Children are
        // deleted first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
