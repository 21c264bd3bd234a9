package app.transfer;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

import app.feedback.PermissionUtils;

/**
 * Receiving side of an "ADD_FILE" exchange. The state runs 1, 2 (awaiting the meta file), 3, 4
 * (awaiting the file body), 5, and then the exchange finishes. onSendComplete() and onFileReceived()
 * alternate, and each one moves the state forward.
 */
public class MediaScanHandler implements TransferState {
    public Context context;
    public HostListener host;
    public TransferCallback callback;
    public FileMeta fileMeta;

    public int state;

    /**
     * Nothing is posted until metadata has been parsed. A file whose type stayed at the default 1
     * (file_type neither "photos" nor "video") never produces progress events.
     */
    public final void reportProgress(int code) {
        FileMeta meta = this.fileMeta;
        if (meta != null) {
            int type = meta.type;
            if (type != 1) {
                ProgressInfo progressInfo = new ProgressInfo();
                progressInfo.kind = type;
                progressInfo.count = meta.totalCount;
                progressInfo.storageAccessible = PermissionUtils.hasStoragePermission(this.context);
                progressInfo.code = code;
                this.host.handleMessage(progressInfo);
            }
        }
    }

    /**
     * These defaults hold when a tag is missing from the meta file: name "unknown", type 1, size
     * -1.
     */
    public class FileMeta {
        public String name = "unknown";
        public int totalCount;
        public int type = 1;
        public long size = -1;

        public FileMeta() {
        }
    }

    @Override
    public boolean accepts(String command) {
        return command.equalsIgnoreCase("ADD_FILE");
    }

    public MediaScanHandler(Context context) {
        this.context = context;
    }

    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        // The "OK" reply tells the sender it may send the meta file that onSendComplete() then waits for.
        this.state = 1;
        callback.sendMessage("OK");
    }

    @Override
    public void onSendComplete() {
        int step = this.state;
        if (step == 1) {
            this.state = 2;
            this.callback.receiveData();
        } else if (step == 3) {
            this.state = 4;
            // A meta file that could not be read, or whose root had no child, left fileMeta null;
            // the exchange then ends as failed, as for a bad name below.
            if (this.fileMeta == null) {
                this.callback.onStateFinished(false);
                return;
            }
            long size = this.fileMeta.size;
            // Rejects any name that could leave the type directory: null, empty, "." or "..", or
            // one containing a separator or NUL. The exchange then ends as failed before any
            // directory is created.
            if (!isPlainFileName(this.fileMeta.name)) {
                this.callback.onStateFinished(false);
                return;
            }
            String fileName = androidx.emoji2.text.AppContextHolder.getMediaDirectory(this.fileMeta.type) + File.separator + this.fileMeta.name;
            if (fileName != null) {
                // Creates the parent directories up front so startFileReceive can write straight
                // to the path.
                new File(fileName).getParentFile().mkdirs();
            }
            this.callback.startFileReceive(size, fileName);
        } else if (step == 5) {
            this.callback.onStateFinished(true);
        }
    }

    @Override
    public boolean onFileReceived(String path) {
        int step = this.state;
        if (step == 2) {
            FileMeta fileMeta = null;
            try {
                FileInputStream fileInputStream = new FileInputStream(path);
                XmlPullParser pullParser = Xml.newPullParser();
                try {
                    // With namespaces off, tag names are compared exactly as written, prefix
                    // included.
                    pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    pullParser.setInput(new InputStreamReader(fileInputStream));
                    pullParser.nextTag();
                    String lastText = "";
                    // After nextTag() the parser sits on the root start tag, so depth 1 means
                    // "inside root". Each start tag at depth 1 begins a new FileMeta, so the last
                    // element under root wins. Its leaf children close at depth 2.
                    int depth = 1;
                    // The loop stops at END_DOCUMENT or at the root end tag.
                    while (pullParser.next() != XmlPullParser.END_DOCUMENT) {
                        String tagName = pullParser.getName();
                        if (pullParser.getEventType() == XmlPullParser.START_TAG) {
                            if (depth == 1) {
                                fileMeta = new FileMeta();
                            }
                            depth++;
                        }
                        String text;
                        // Keeps the most recent text event. A leaf's end tag directly follows its
                        // text, so the value matches that leaf.
                        if (pullParser.getEventType() == XmlPullParser.TEXT) {
                            text = pullParser.getText();
                            lastText = text;
                        }
                        if (pullParser.getEventType() == XmlPullParser.END_TAG) {
                            depth--;
                            if (tagName.equalsIgnoreCase("root")) {
                                break;
                            }
                            if (depth == 2) {
                                if (tagName.equalsIgnoreCase("size")) {
                                    // A non-numeric size or all_count throws here. Parsing then
                                    // stops, but fields filled in so far are kept.
                                    fileMeta.size = Long.valueOf(lastText).longValue();
                                } else if (tagName.equalsIgnoreCase("file_name")) {
                                    fileMeta.name = lastText;
                                } else if (tagName.equalsIgnoreCase("all_count")) {
                                    fileMeta.totalCount = Integer.valueOf(lastText).intValue();
                                } else if (tagName.equalsIgnoreCase("file_type")) {
                                    if (lastText.equalsIgnoreCase("photos")) {
                                        fileMeta.type = 128;
                                    } else if (lastText.equalsIgnoreCase("video")) {
                                        fileMeta.type = 256;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fileInputStream.close();
            } catch (Exception unused2) {
            }
            // fileMeta is null if the file could not be opened or root had no child element. The
            // state still advances and "OK" is still sent.
            this.fileMeta = fileMeta;
            this.state = 3;
            this.callback.sendMessage("OK");
            // Code 4 marks metadata received. Code 3, below, marks the file handed to the media
            // scanner.
            reportProgress(4);
        } else if (step == 4) {
            try {
                // Registers the received file with the media scanner. A failure is ignored, and
                // the exchange still moves to state 5 and answers "OK".
                MediaScannerConnection.scanFile(this.context, new String[]{path}, null, null);
                reportProgress(3);
            } catch (Exception unused3) {
            }
            this.state = 5;
            this.callback.sendMessage("OK");
        }
        return true;
    }

    /**
     * Returns true only for a single, non-empty path component.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
    }

    @Override
    public boolean onCommandReceived(String reply) {
        return true;
    }
}
