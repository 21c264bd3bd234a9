package app.media.folder;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

/**
 * Identity is path, displayName and dateTaken. Selection, kind, sizes and duration are ignored, so
 * toggling isSelected keeps an item equal to itself.
 */
public final class MediaItem {
    public String displayName = "";
    public String path = "";
    public String resolution = "";
    public String folderName = "";
    public int mediaKind = 1;
    public boolean isSelected;
    public Uri contentUri;
    public long dateTaken;
    public int sizeUnits;
    public long size;
    public long mediaStoreSize;
    public long duration;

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
        if (this.dateTaken != o.dateTaken) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long id = this.dateTaken;
        int result = this.path.hashCode() + this.displayName.hashCode();
        // Folds the 64-bit id into 32 bits. Example: dateTaken 5 adds 5 to the summed string hashes.
        return result + ((int) (id ^ (id >>> 32)));
    }
}
