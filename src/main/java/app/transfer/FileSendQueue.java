/*
 * Sends the photo list (type 128) or the video list (type 256) one file at a time and ends the
 * state when the list runs out. start records the step, reports the list size with current 0 and
 * sends the first item. Each FileSender it creates reports back through onStateFinished, which
 * advances the index for the type and then sends the next item or finishes. Items that are null,
 * have an empty path or whose file no longer exists are skipped. Apart from the empty
 * checkPermissionsAndStart, the other TransferCallback methods pass straight through to the outer
 * callback, so each FileSender reaches the connection through this queue.
 */
package app.transfer;

import app.feedback.DeviceUtils;
import app.media.folder.MediaItem;
import app.transfer.stats.MediaLoader;
import app.transfer.stats.SelectionState;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Sends list items one at a time, each through its own FileSender. This queue is that
 * handler's callback, so its finish(true) moves on to the next item.
 */
public class FileSendQueue implements TransferCallback, TransferState {
    public TransferCallback callback;
    public HostListener host;
    public FileSender currentSender;
    public int type;
    /**
     * A 1-based number shared by photos and videos that grows only when a file actually starts, so
     * skipped items take no number. With three items where the second is missing, the files sent
     * get 1 and 2.
     */
    public int fileIndex = 0;
    /**
     * Position in the current photo list, counting skipped items, and it only moves forward.
     */
    public int photoIndex = 0;
    public int videoIndex = 0;

    public FileSendQueue(HostListener session, int type) {
        host = session;
        this.type = type;
    }

    /**
     * Used for type 128. Returns imagesSelection when imagesMode is 2, otherwise all images.
     */
    public final ArrayList<MediaItem> getPhotoList() {
        SelectionState selectionState = SelectionState.INSTANCE;
        MediaLoader mediaLoader = selectionState.media;
        if (mediaLoader.imagesMode == 2) {
            return mediaLoader.imagesSelection;
        }
        return mediaLoader.images;
    }

    /**
     * Used for type 256. Returns videosSelection when videosMode is 2, otherwise all videos.
     */
    public final ArrayList<MediaItem> getVideoList() {
        SelectionState selectionState = SelectionState.INSTANCE;
        MediaLoader mediaLoader = selectionState.media;
        if (mediaLoader.videosMode == 2) {
            return mediaLoader.videosSelection;
        }
        return mediaLoader.videos;
    }

    public final void sendNextPhoto() {
        ArrayList<MediaItem> items = getPhotoList();
        int count = items != null ? items.size() : 0;
        MediaItem item = items != null && photoIndex < count ? items.get(photoIndex) : null;

        if (item == null || TextUtils.isEmpty(item.path)) {
            advancePhotoIndex();
            return;
        }

        try {
            File file = new File(item.path);
            if (!file.exists()) {
                advancePhotoIndex();
                return;
            }

            FileInfo info = new FileInfo();
            info.path = item.path;
            file.length();
            info.name = file.getName();
            // totalCount is the full list size including skipped items, while index counts only
            // files that started, so the last index can be below totalCount.
            info.totalCount = count;
            info.type = type;
            info.index = ++fileIndex;

            // Each file gets a new FileSender that shares the host and reports to this queue, and
            // currentSender then receives the forwarded commands and send completions.
            currentSender = new FileSender(info);
            currentSender.host = host;
            currentSender.start(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void advancePhotoIndex() {
        ArrayList<MediaItem> items = getPhotoList();
        int count = items != null ? items.size() : 0;

        // Finishes when the current position is the last one. Each skipped item recurses through
        // sendNextPhoto, so a run of skips nests calls.
        if (photoIndex + 1 == count) {
            callback.onStateFinished(true);
        }
        else {
            photoIndex++;
            sendNextPhoto();
        }
    }

    public final void sendNextVideo() {
        ArrayList<MediaItem> items = getVideoList();
        int count = items != null ? items.size() : 0;
        MediaItem item = items != null && videoIndex < count ? items.get(videoIndex) : null;

        if (item == null || TextUtils.isEmpty(item.path)) {
            advanceVideoIndex();
            return;
        }

        try {
            File file = new File(item.path);
            if (!file.exists()) {
                advanceVideoIndex();
                return;
            }

            FileInfo info = new FileInfo();
            info.path = item.path;
            file.length();
            info.name = file.getName();
            info.totalCount = count;
            info.type = type;
            info.index = ++fileIndex;

            currentSender = new FileSender(info);
            currentSender.host = host;
            currentSender.start(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void advanceVideoIndex() {
        ArrayList<MediaItem> items = getVideoList();
        int count = items != null ? items.size() : 0;

        // Same rule as for photos: with three videos, the state ends after the item at position 2
        // has been handled, since 2 + 1 equals 3.
        if (videoIndex + 1 == count) {
            callback.onStateFinished(true);
        }
        else {
            videoIndex++;
            sendNextVideo();
        }
    }

    @Override
    public boolean onCommandReceived(String message) {
        // currentSender is only set once the first file has started.
        currentSender.onCommandReceived(message);
        return true;
    }

    @Override
    public boolean onFileReceived(String path) {
        // Throws NullPointerException when no file has started; otherwise the path is ignored and
        // true is returned.
        Objects.requireNonNull(currentSender);
        return true;
    }

    @Override
    public void onSendComplete() {
        currentSender.onSendComplete();
    }

    /**
     * addStep is applied before the first file. An empty list finishes at once, and any type other
     * than 128 or 256 returns without finishing.
     */
    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        this.callback.addStep(type);
        if (type == 128) {
            ArrayList<MediaItem> items = getPhotoList();

            // sendFileCount runs before the first file, so the host sees count n with current 0
            // before any progress for that file.
            if (DeviceUtils.isNotEmpty(items)) {
                sendFileCount(items.size());
                sendNextPhoto();
                return;
            }
        }
        else if (type == 256) {
            ArrayList<MediaItem> items = getVideoList();
            if (DeviceUtils.isNotEmpty(items)) {
                sendFileCount(items.size());
                sendNextVideo();
                return;
            }
        }
        else {
            return;
        }
        // Reached only for types 128 and 256 when isNotEmpty rejects the list.
        this.callback.onStateFinished(true);
    }

    @Override
    public void checkPermissionsAndStart() {
    }

    @Override
    public void sendMessage(String message) {
        // Pass-through methods like this one let FileSender use this queue as its TransferCallback
        // while the real connection stays behind callback.
        callback.sendMessage(message);
    }

    @Override
    public void sendFile(String dataToWrite, boolean addDelimiter) {
        callback.sendFile(dataToWrite, addDelimiter);
    }

    @Override
    public void setWriteProgressListener(ConnectionStatus status) {
        callback.setWriteProgressListener(status);
    }

    @Override
    public void receiveCommand() {
        callback.receiveCommand();
    }

    @Override
    public void receiveData() {
        callback.receiveData();
    }

    @Override
    public void addStep(int mode) {
        callback.addStep(mode);
    }

    @Override
    public void onStateFinished(boolean didSucceed) {
        // A failed file ends the whole queue with false at once, and the remaining items are not
        // sent.
        if (!didSucceed) {
            callback.onStateFinished(false);
            return;
        }

        // A success advances the list for this queue's type; any other type does nothing.
        if (type == 128) {
            advancePhotoIndex();
        }
        else if (type == 256) {
            advanceVideoIndex();
        }
    }

    @Override
    public void startFileReceive(long length, String path) {
        callback.startFileReceive(length, path);
    }

    @Override
    public boolean accepts(String message) {
        return false;
    }

    public final void sendFileCount(int count) {
        // host must be a PeerSession here, since the report is made through a cast; kind is the
        // queue's type, so the count is filed under 128 or 256.
        ProgressInfo status = new ProgressInfo();
        status.kind = type;
        status.code = 1;
        status.count = count;
        status.current = 0;
        ((PeerSession) host).handleMessage(status);
    }
}
