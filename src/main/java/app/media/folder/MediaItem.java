package app.media.folder;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

/**
 * Identity is path, displayName and mediaId. Selection, span, size and dates are ignored, so
 * toggling isSelected keeps an item equal to itself.
 */
public final class MediaItem {
    public String displayName = "";
    public String path = "";
    public String mimeType = "";
    public String title = "";
    public int gridSpan = 1;
    public boolean isSelected;
    public Uri contentUri;
    public long mediaId;
    public int mediaType;
    public long size;
    public long duration;
    public long dateModified;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MediaItem)) {
            return false;
        }
        MediaItem o = (MediaItem) other;
        if (!Intrinsics.areEqual(this.path, o.path)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayName, o.displayName)) {
            return false;
        }
        if (this.mediaId != o.mediaId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long id = this.mediaId;
        int result = this.path.hashCode() + this.displayName.hashCode();
        // Folds the 64-bit id into 32 bits. Example: mediaId 5 adds 5 to the summed string hashes.
        return result + ((int) (id ^ (id >>> 32)));
    }
}
