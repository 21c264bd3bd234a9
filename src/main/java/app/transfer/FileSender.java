/*
 * Sends one file over the PeerSession callbacks: each write completion moves state forward and
 * waits for a reply, and each "OK" reply triggers the next write. The trace is 1 (ADD_FILE sent),
 * 2 (waiting for OK), 3 (metadata XML sending), 4 (waiting for OK), 5 (body sending) and 6
 * (waiting for the final OK), after which onStateFinished(true) hands control back to the session.
 * Because accepts() is always false, selectState never picks it; it is started directly.
 */
package app.transfer;

import android.text.TextUtils;

import java.io.File;

/**
 * Sending side of a file exchange: "ADD_FILE", then the metadata XML, then the file body. Each
 * peer "OK" is handled in onCommandReceived, and each completed send in onSendComplete(). The states run
 * 1→2→3→4→5→6.
 */
public class FileSender implements TransferState {
    public HostListener host;
    public TransferCallback callback;

    public FileInfo fileInfo;
    public int state;

    @Override
    public boolean accepts(String command) {
        return false;
    }



    /**
     * fileInfo must be non-null before state 2, because the metadata is built from its path, count
     * and type.
     */
    public FileSender(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        // state must be 1 before the send, because onSendComplete uses it to move to 2. Clearing
        // the write listener means no progress is reported for this command.
        this.state = 1;
        callback.setWriteProgressListener(null);
        this.callback.sendMessage("ADD_FILE");
    }

    /**
     * Completion of sends at 1, 3 and 5 moves state to 2, 4 and 6 and then waits for the peer's
     * reply; a completion in any other state is ignored.
     */
    @Override
    public void onSendComplete() {
        int step = this.state;
        int next;
        if (step == 1) {
            next = 2;
        } else {
            if (step != 3) {
                if (step == 5) {
                    this.state = 6;
                    this.callback.receiveCommand();
                    FileInfo info = this.fileInfo;
                    if (info != null) {
                        // Posted once, after the body send completes, with progress code 1.
                        ProgressInfo progressInfo = new ProgressInfo();
                        progressInfo.kind = info.type;
                        progressInfo.code = 1;
                        progressInfo.count = info.totalCount;
                        progressInfo.current = info.index;
                        this.host.handleMessage(progressInfo);
                        return;
                    }
                }
                return;
            }
            next = 4;
        }
        this.state = next;
        this.callback.receiveCommand();
    }


    /**
     * An OK at state 2 sends the metadata, an OK at 4 sends the body, and an OK at 6 finishes with
     * success; an OK in any other state changes nothing.
     */
    @Override
    public boolean onCommandReceived(String reply) {
        // Any reply other than an exact "OK" ends the exchange as failed, whatever the state.
        if (!reply.equals("OK")) {
            this.callback.onStateFinished(false);
            return true;
        }
        int step = this.state;
        if (step == 2) {
            // state is set to 3 before the write starts, so its completion in onSendComplete
            // advances to 4.
            this.state = 3;
            try {
                XmlWriter xmlWriter = new XmlWriter();
                xmlWriter.startDocument();
                File file = new File(this.fileInfo.path);
                xmlWriter.serializer.startTag(null, "file");
                xmlWriter.serializer.startTag(null, "size");
                // The size is File.length() of the path, which is 0 for a file that does not
                // exist.
                xmlWriter.writeText(String.valueOf(file.length()));
                xmlWriter.serializer.endTag(null, "size");
                xmlWriter.serializer.startTag(null, "all_count");
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(this.fileInfo.totalCount);
                xmlWriter.writeText(sb.toString());
                xmlWriter.serializer.endTag(null, "all_count");
                xmlWriter.serializer.startTag(null, "file_name");
                // Separators are stripped so the receiver sees one plain name. For example,
                // "/sdcard/a.jpg" becomes "sdcarda.jpg". fileInfo.name is used only when the path
                // is empty.
                String fileName = file.getAbsolutePath();
                if (!TextUtils.isEmpty(fileName)) {
                    fileName = fileName.replace(File.separator, "");
                } else {
                    fileName = this.fileInfo.name;
                }
                xmlWriter.writeText(fileName);
                xmlWriter.serializer.endTag(null, "file_name");
                xmlWriter.serializer.startTag(null, "file_type");
                // 128 and 130 map to "photos"; 256 and 258 map to "video". Any other type leaves
                // file_type empty, which the receiver keeps as type 1.
                int type = this.fileInfo.type;
                if (type != 128 && type != 130) {
                    if (type == 256 || type == 258) {
                        xmlWriter.writeText("video");
                    }
                } else {
                    xmlWriter.writeText("photos");
                }
                xmlWriter.serializer.endTag(null, "file_type");
                xmlWriter.serializer.endTag(null, "file");
                // The XML is sent through the same file path as the body, using the path that
                // finish() returns.
                this.callback.sendFile(xmlWriter.finish(), true);
            } catch (Exception unused) {
            }
        } else if (step == 4) {
            this.state = 5;
            // The body is read straight from fileInfo.path. Its completion at state 5 leads to the
            // progress event in onSendComplete.
            this.callback.sendFile(this.fileInfo.path, false);
        } else if (step == 6) {
            this.callback.onStateFinished(true);
        }
        return true;
    }

    @Override
    public boolean onFileReceived(String path) {
        return true;
    }
}
