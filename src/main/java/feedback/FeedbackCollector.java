/*
 * SendEmailCallback implementation for the feedback page. sendEmail first takes a snapshot of the
 * body and the photo list. A plain Thread then calls writeDiagnostics, which writes a JSON log and
 * zips it with any crash logs through addFiles. Back on the UI thread, the resulting Uri is
 * appended before the send intent starts, and done runs only if the e-mail app actually started.
 */
package feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;
import androidx.appcompat.widget.alpha.utils.FbFileProvider;
import androidx.core.content.FileProvider;

import app.feedback2.FeedbackHelper;
import app.feedback3.FeedbackHook;
import app.feedback3.ReasonType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import mail.SendEmailCallback;

import org.json.JSONObject;

/**
 * Builds the feedback e-mail: the text, the chosen reasons, the device and app diagnostics and the
 * app's log files (zipped, shared through FbFileProvider) plus the attached photos. The files are
 * written on a worker thread; the e-mail app is opened on the UI thread, then done runs.
 */
public class FeedbackCollector implements SendEmailCallback {
    /**
     * Uris of the photos already attached; sendEmail copies this list, so later edits to it do not
     * change the mail.
     */
    public final ArrayList<Uri> photos;
    public final FeedbackActivity activity;
    public final FeedbackHook sender;
    public final String text;
    /**
     * Reason summary stored in the JSON log; the mail body builds its own reason list from the
     * adapter.
     */
    public final String reasons;
    /**
     * Completion hook, invoked only after startActivity returns without throwing.
     */
    public final Function0<Unit> done;

    public FeedbackCollector(ArrayList<Uri> photos, FeedbackActivity activity, FeedbackHook sender, String text, String reasons, Function0<Unit> done) {
        this.photos = photos;
        this.activity = activity;
        this.sender = sender;
        this.text = text;
        this.reasons = reasons;
        this.done = done;
    }

    @Override
    public void sendEmail(final String to, final String subject, final String diagJson, final String crashDirPath) {
        // The reason names and the photo list are read here, on the UI thread that owns them.
        StringBuilder body = new StringBuilder(text.trim());
        // Only selected reasons are listed, one per line as "- content", after the trimmed text.
        // Example: text " Slow " with reason A selected and B not gives "Slow\n- A".
        for (ReasonType reason : activity.getReasonAdapter().reasons) {
            if (reason.selected) {
                body.append("\n- ").append(reason.content);
            }
        }
        final String mailText = body.toString();
        // A copy, so adding the zip Uri below never touches the photo list the activity shows.
        final ArrayList<Uri> streams = new ArrayList<>(photos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread because it does file and zip I/O; null means there is
                // no zip to attach.
                final Uri zipUri = writeDiagnostics(diagJson, crashDirPath);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a zip the mail still goes out, with only the photos attached.
                        if (zipUri != null) {
                            streams.add(zipUri);
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        // The message/rfc822 type limits the possible targets to e-mail apps.
                        intent.setType("message/rfc822");
                        // EXTRA_EMAIL expects a String array; the address is trimmed so stray
                        // spaces do not end up in it.
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to.trim()});
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, mailText);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
                        // Gives the receiving app read access to the FileProvider Uris in
                        // EXTRA_STREAM.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            activity.startActivity(intent);
                            done.invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the text, reasons and diagnostics to feedback_zip/crash_log/fbT, zips that file with
     * the log files of crashDirPath into feedback_zip/feedback.zip and returns its shared Uri, or
     * null when that fails.
     */
    public Uri writeDiagnostics(String diagJson, String crashDirPath) {
        try {
            JSONObject content = new JSONObject();
            // Holds the raw, untrimmed text, unlike the mail body.
            content.put("Feedback", text);
            content.put("Reasons", reasons);
            // An empty diagJson becomes an empty object; malformed JSON throws, and the whole
            // method then returns null.
            content.put("Diagnostics", TextUtils.isEmpty(diagJson) ? new JSONObject() : new JSONObject(diagJson));
            content.put("Manufacturer", Build.MANUFACTURER);
            content.put("Model", Build.MODEL);
            content.put("Android", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            content.put("Language", Locale.getDefault().toString());
            String logDir = FeedbackHelper.getCrashLogPath(activity);
            // The JSON goes into the log directory, so addFiles picks it up along with the other
            // files there.
            FeedbackHelper.writeLogFile(content.toString(), logDir);
            // The zip sits in the parent of the log directory, so it is never swept into its own
            // archive.
            File zipFile = new File(new File(logDir).getParentFile(), "feedback.zip");
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
            try {
                addFiles(zip, new File(logDir));
                // A null crash directory adds nothing further.
                if (crashDirPath != null) {
                    addFiles(zip, new File(crashDirPath));
                }
            } finally {
                zip.close();
            }
            // The provider resolves its paths in device-protected storage (FbFileProvider.attachInfo),
            // so the Uri is built against that context too.
            return FileProvider.getUriForFile(FbFileProvider.getProtectedContext(activity), activity.getPackageName() + ".fb.fileprovider", zipFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies each regular file directly inside dir into the zip under its bare name. Subfolders
     * are skipped, and a missing or unreadable dir (listFiles returns null) adds nothing. A name
     * already in the zip makes putNextEntry throw, so writeDiagnostics returns null.
     */
    public static void addFiles(ZipOutputStream zip, File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            zip.putNextEntry(new ZipEntry(file.getName()));
            FileInputStream input = new FileInputStream(file);
            try {
                int read;
                // read returns -1 at end of file, so the loop copies chunks of up to 8192 bytes
                // until then.
                while ((read = input.read(buffer)) > 0) {
                    zip.write(buffer, 0, read);
                }
            } finally {
                input.close();
            }
            zip.closeEntry();
        }
    }
}
