/*
 * Scans the device media store for images or videos, turns each usable row into a MediaItem, and
 * sums byte sizes over whichever list the current flags and mode pick. loadMedia walks a cursor,
 * drops rows whose file is missing, tiny or has no parseable store size, and fills name, folder,
 * date, dimensions and a rounded size count for the rest. resolveResolution and readDimensions
 * supply the dimension text, falling back from store columns to decoding the file itself. The
 * total-size methods read only the public lists, flags and modes, which callers set before asking.
 */
package app.transfer.stats;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.emoji2.text.AppContextHolder;
import androidx.lifecycle.AdsAndEventHelpers;

import app.media.folder.MediaItem;
import app.util.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

/** @noinspection ALL*/
public final class MediaLoader {

    /**
     * Summed by imagesTotalSize when imagesMode is 1.
     */
    public final ArrayList<MediaItem> images = new ArrayList<>();

    public final ArrayList<MediaItem> videos = new ArrayList<>();

    /**
     * When false, imagesTotalSize returns 0 whatever the mode or lists hold.
     */
    public boolean imagesActive;

    public boolean videosActive;

    /**
     * 1 sums the whole images list, 2 sums imagesSelection, any other value gives 0.
     */
    public int imagesMode;

    /**
     * Only read in mode 2; a null selection sums to 0 rather than failing.
     */
    public ArrayList<MediaItem> imagesSelection;

    public int videosMode;

    public ArrayList<MediaItem> videosSelection;

    /**
     * Picks the list by mode and adds each item's size; for example active, mode 2 and a selection
     * of 300 and 700 bytes gives 1000.
     */
    public final long imagesTotalSize() {
        if (!this.imagesActive) {
            return 0;
        }
        ArrayList<MediaItem> items ;
        if (this.imagesMode == 1) {
            items = this.images;
        } else if (this.imagesMode == 2) {
            items = this.imagesSelection;
        } else {
            items = null;
        }
        long sum = 0;
        if (items != null) {
            Iterator<MediaItem> it = items.iterator();
            while (it.hasNext()) {
                sum += it.next().size;
            }
        }
        return sum;
    }

    /**
     * Mirrors imagesTotalSize for the video list, flag, mode and selection.
     */
    public final long videosTotalSize() {
        if (!this.videosActive) {
            return 0;
        }
        ArrayList<MediaItem> items ;
        if (this.videosMode == 1) {
            items = this.videos;
        } else if (this.videosMode == 2) {
            items = this.videosSelection;
        } else {
            items = null;
        }
        long sum = 0;
        if (items != null) {
            Iterator<MediaItem> it = items.iterator();
            while (it.hasNext()) {
                sum += it.next().size;
            }
        }
        return sum;
    }

    // type 128 loads images, any other value videos; 256 also reads the duration
    public final ArrayList<MediaItem> loadMedia(int type, CoroutineScope scope) {
        // Collects rows newest first by the datetaken column; any exception while reading is
        // logged and yields whatever was added so far.
        Uri uri;
        ArrayList<MediaItem> result = new ArrayList<>();
        if (type == 128) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        Cursor cursor = null;
        try {
            cursor = AppContextHolder.context.getContentResolver().query(uri, null, null, null, "datetaken desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Checked before each row, so a cancelled scope stops the scan within one row
                    // and returns an empty list.
                    if (!AdsAndEventHelpers.isActive(scope)) {
                        // loading was cancelled: drop what was collected so far
                        try {
                            cursor.close();
                            result.clear();
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                    MediaItem mediaItem = new MediaItem();
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    // A missing id falls back to "0", which only matters for the image content URI
                    // built below.
                    if (id == null) {
                        id = "0";
                    }
                    int bucketIndex;
                    int dateIndex;
                    Uri itemUri;
                    long duration;
                    // Type 256 reads the duration and tags the item kind 2 with no content URI;
                    // every other type builds an image content URI from the id and tags kind 1.
                    if (type == 256) {
                        duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        bucketIndex = cursor.getColumnIndex("bucket_display_name");
                        dateIndex = cursor.getColumnIndex("datetaken");
                        mediaItem.mediaKind = 2;
                        itemUri = null;
                    } else {
                        bucketIndex = cursor.getColumnIndex("bucket_display_name");
                        dateIndex = cursor.getColumnIndex("datetaken");
                        itemUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        mediaItem.mediaKind = 1;
                        duration = 0L;
                    }
                    int nameIndex = cursor.getColumnIndex("_display_name");
                    int sizeIndex = cursor.getColumnIndex("_size");
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    File file = new File(path != null ? path : "");
                    // Rows with a blank path, a file that does not exist or a file of 10 bytes or
                    // less are skipped entirely.
                    if (!TextUtils.isEmpty(StringsKt.trim(path).toString()) && file.exists() && file.length() > 10) {
                        String sizeText = cursor.getString(sizeIndex);
                        Long size = null;
                        if (sizeText != null) {
                            size = StringsKt.toLongOrNull(sizeText);
                        }
                        long sizeBytes = size != null ? size.longValue() : 0L;
                        // A store size that is absent, not a number or zero also skips the row,
                        // even when the file itself has content.
                        if (sizeBytes != 0) {
                            mediaItem.contentUri = itemUri;
                            String dateText = cursor.getString(dateIndex);
                            Long date = null;
                            if (dateText != null) {
                                date = StringsKt.toLongOrNull(dateText);
                            }
                            mediaItem.dateTaken = date != null ? date.longValue() : 0L;
                            mediaItem.path = path;
                            String displayName = cursor.getString(nameIndex);
                            if (displayName == null) {
                                displayName = "";
                            }
                            // For the video store, a display name not ending in a known video
                            // extension is replaced by the file's own name, as is an empty name.
                            if (TextUtils.isEmpty(displayName)
                                    || uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) && !isVideoFile(displayName)) {
                                displayName = file.getName();
                            }
                            mediaItem.displayName = displayName;
                            String bucketName = cursor.getString(bucketIndex);
                            mediaItem.folderName = bucketName != null ? bucketName : "";
                            String storeSizeText = cursor.getString(sizeIndex);
                            Long storeSize = null;
                            if (storeSizeText != null) {
                                storeSize = StringsKt.toLongOrNull(storeSizeText);
                            }
                            mediaItem.mediaStoreSize = storeSize != null ? storeSize.longValue() : 0L;
                            // May open the file to read dimensions, so this is the slowest step
                            // per row.
                            mediaItem.resolution = resolveResolution(cursor, path, uri);
                            mediaItem.duration = duration;
                            mediaItem.isSelected = false;
                            // The stored size comes from the file on disk, while mediaStoreSize
                            // keeps the store's own figure; the two can differ.
                            mediaItem.size = file.length();
                            // Divides by 1,000,000 for type 128 and 3,000,000 otherwise, then
                            // rounds up: a 2,500,000 byte image gives 3, a 7,000,000 byte video
                            // gives 3.
                            int units = (int) (float) Math.ceil(mediaItem.size * 1.0F / (type == 128 ? 1000000 : 3000000));
                            // Clamped so every kept item counts at least 1.
                            mediaItem.sizeUnits = units <= 1 ? 1 : units;
                            result.add(mediaItem);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } finally {
            // Runs on every exit path, including the cancelled one that already closed the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public final boolean isVideoFile(String name) {
        // Case-insensitive suffix match on the bare extension text, so a name like "clipmp4" also
        // passes.
        return StringsKt.endsWith(name, "mp4", true) | StringsKt.endsWith(name, "mov", true) | StringsKt.endsWith(name, "wmv", true) | StringsKt.endsWith(name, "flv", true) | StringsKt.endsWith(name, "avi", true) | StringsKt.endsWith(name, "webm", true) | StringsKt.endsWith(name, "mkv", true);
    }

    public final String resolveResolution(Cursor cursor, String path, Uri uri) {
        String resolution;
        // Only from Android 11 (API 30) is the store's resolution column used; an empty value
        // there still falls back to readDimensions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int columnIndex = cursor.getColumnIndex("resolution");
            if (TextUtils.isEmpty(cursor.getString(columnIndex))) {
                resolution = readDimensions(cursor, path, uri);
            } else {
                resolution = cursor.getString(columnIndex);
            }
            return resolution;
        }
        return readDimensions(cursor, path, uri);
    }

    public final String readDimensions(Cursor cursor, String path, Uri uri) {
        MediaMetadataRetriever mediaMetadataRetriever;
        String result = "";
        try {
            int heightIndex = cursor.getColumnIndex("height");
            String width = cursor.getString(cursor.getColumnIndex("width"));
            String height = cursor.getString(heightIndex);
            // Store width and height are used when both are present; for example "1920" and "1080"
            // give "1920×1080".
            if (!(TextUtils.isEmpty(width) || TextUtils.isEmpty(height))) {
                // A "-1" in either column means unknown and yields the empty string without trying
                // the file.
                if (width.equals("-1") || height.equals("-1")) {
                    return result;
                }
                StringBuilder dimensions = new StringBuilder();
                dimensions.append(width);
                dimensions.append('×');
                dimensions.append(height);
                return dimensions.toString();
            } else if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels;
                // both stay -1 when the file can't be decoded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                if (outWidth == -1 || outHeight == -1) {
                    return result;
                }
                StringBuilder dimensions = new StringBuilder();
                dimensions.append(outWidth);
                dimensions.append('×');
                dimensions.append(outHeight);
                return dimensions.toString();
            } else {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                // Videos without store dimensions are read from the file's own metadata; missing
                // width or height leaves the result empty.
                mediaMetadataRetriever.setDataSource(path);
                String videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                mediaMetadataRetriever.release();
                if (!(TextUtils.isEmpty(videoWidth) || TextUtils.isEmpty(videoHeight))) {
                    result = videoWidth + '×' + videoHeight;
                }
                return result;

            }
        } catch (Exception ignored) {

        }
        // Any failure while reading columns, decoding or extracting metadata ends here with the
        // empty string.
        return result;
    }
}
