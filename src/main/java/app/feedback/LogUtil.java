/*
 * Locates and size-limits named log files kept in a crash folder under device-protected cache
 * storage, and formats the timestamp used in log lines. getLogFile first calls prepareLogFile to
 * create or reset the file. It returns the File whether or not that step succeeded, and
 * WriteLogCoroutine checks exists() before appending.
 */
package app.feedback;

import android.content.Context;

import elvizo.transfer.movetoios.clone.common.utils.CDFileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LogUtil {
    /**
     * Single shared instance through which callers reach the helpers.
     */
    public static final LogUtilCompanion companion = new LogUtilCompanion();

    public static final class LogUtilCompanion {
        private LogUtilCompanion() {
        }

        public LogUtilCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Uses local Calendar fields; MONTH is zero-based, hence the +1. Fields are not
         * zero-padded, so minute 5 prints as 5, not 05.
         */
        public static final String currentTimestamp(LogUtilCompanion logUtilCompanion) {
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        }

        /**
         * Creates the crash directory on demand and returns its absolute path; the path is
         * returned whether or not mkdirs succeeded.
         */
        public final String getCrashDir(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Context deviceProtectedContext = CDFileProvider.toDeviceProtectedContext(context);
            File file = new File(deviceProtectedContext.getCacheDir().getAbsolutePath() + "/crash/");
            if (!file.exists()) {
                file.mkdirs();
            }
            String absolutePath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
            return absolutePath;
        }

        public final File getLogFile(Context context, String fileName) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            try {
                prepareLogFile(context, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            }
            return new File(getCrashDir(context) + File.separator + fileName);
        }

        // Creates the log file, or recreates it once it grows beyond 5000 KB.
        public final void prepareLogFile(Context context, String fileName) throws IOException {
            File file = new File(getCrashDir(context) + File.separator + fileName);
            if (!file.exists()) {
                file.createNewFile();
                return;
            }
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // For a freshly opened file, available() is the file length, so the reset starts
                // at 5001 KB. Example: 5,121,024 bytes / 1024 = 5001, which is over 5000, so the
                // file is deleted and recreated empty. 5,120,000 bytes gives exactly 5000 and is
                // kept.
                if (fileInputStream.available() / 1024 > 5000) {
                    file.delete();
                    file.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }
        }
    }
}
