/*
 * Row that wraps a list of MediaItem. Equality and hashing delegate to the list, so
 * element-by-element MediaItem equality decides whether two rows match.
 */
package app.media.folder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FolderLineThumbnail extends ListItem {
    public final List<MediaItem> list;

    public FolderLineThumbnail(List<MediaItem> list) {
        this.list = list;
    }

    public boolean equals(Object other) {
        if (!(other instanceof FolderLineThumbnail)) {
            return false;
        }
        FolderLineThumbnail o = (FolderLineThumbnail) other;
        if (!Intrinsics.areEqual(this.list, o.list)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Throws NullPointerException when list is null, because the constructor does not check
        // it.
        return this.list.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FolderLineThumbnail(list=");
        sb.append(this.list);
        sb.append(')');
        return sb.toString();
    }
}
