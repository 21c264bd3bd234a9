/*
 * Per-folder record holding the folder's media items plus mutable expand, selected-count and
 * all-selected state. The folder name is its only identity.
 */
package app.media.folder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Identity is the folder name only. List, expand and selection state are ignored by equals and
 * hashCode.
 */
public final class FolderMediaInfo {
    public final String folderName;
    public final List<MediaItem> folderList;
    public boolean isExpand;
    public int selectedNumber;
    /**
     * The constructor does not set this field, so it starts false, and toString leaves it out.
     */
    public boolean allSelected;

    public FolderMediaInfo(String folderName, List folderList, boolean isExpand, int selectedNumber, int defaultsMask) {
        // Bits 4 and 8 of the mask replace isExpand and selectedNumber with their defaults.
        isExpand = (defaultsMask & 4) != 0 ?  false:isExpand;
        // Example: mask 12 sets both bits, so isExpand becomes false and selectedNumber becomes 0.
        // Mask 0 keeps the values passed in.
        selectedNumber = (defaultsMask & 8) != 0 ?  0:selectedNumber;

        Intrinsics.checkNotNullParameter(folderName, "folderName");
        this.folderName = folderName;
        // The list is stored as given, with no null check or copy, so later changes to that list
        // show up here.
        this.folderList = folderList;
        this.isExpand = isExpand;
        this.selectedNumber = selectedNumber;
    }

    public boolean equals(Object other) {
        if (other instanceof FolderMediaInfo) {
            return Intrinsics.areEqual(this.folderName, ((FolderMediaInfo) other).folderName);
        }
        return false;
    }

    public int hashCode() {
        // The hash stays stable while list, expand and selection change, so an instance can stay
        // in a hash set during those updates.
        return this.folderName.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FolderMediaInfo(folderName=");
        sb.append(this.folderName);
        sb.append(", folderList=");
        sb.append(this.folderList);
        sb.append(", isExpand=");
        sb.append(this.isExpand);
        sb.append(", selectedNumber=");
        sb.append(this.selectedNumber);
        sb.append(')');
        return sb.toString();
    }
}
