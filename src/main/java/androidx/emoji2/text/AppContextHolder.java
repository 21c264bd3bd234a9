/*
 * Exposes a static Context and two path helpers built on it and on shared storage; getContext
 * returns null until context is assigned, and newBlockFilePath needs it set.
 */
package androidx.emoji2.text;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Holder of the application context, set once by BaseApp.onCreate, for code that has no context of
 * its own (media, contacts and calendar loaders, preferences).
 */
public class AppContextHolder {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Directory that received files of the given type go to: videos (256) under Movies, photos and
     * anything else under Pictures, in shared storage.
     */
    public static String getMediaDirectory(int type) {
        String directory = type == 256 ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        return Environment.getExternalStoragePublicDirectory(directory).getAbsolutePath();
    }

    /**
     * A new, unique file path in the cache directory for an XML block being written or received.
     */
    public static String newBlockFilePath() {
        try {
            // createTempFile creates the file, so the returned path exists and is unique; if it
            // throws, a name built from nanoTime in the same directory is returned without
            // creating the file.
            return File.createTempFile("block", ".xml", context.getCacheDir()).getAbsolutePath();
        } catch (Exception e) {
            return new File(context.getCacheDir(), "block" + System.nanoTime() + ".xml").getAbsolutePath();
        }
    }
}
