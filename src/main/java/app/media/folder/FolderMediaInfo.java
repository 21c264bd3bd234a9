package app.media.folder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Identity is the folder name only. List, selection state and pending are ignored by equals and
 * hashCode.
 */
public final class FolderMediaInfo {
    public final String folderName;
    public final List<MediaItem> folderList;
    public boolean isSelectAll;
    public int selectedNumber;
    /**
     * The constructor never sets this, so it starts false.
     */
    public boolean pending;

    public FolderMediaInfo(String folderName, List folderList, boolean isSelectAll, int selectedNumber, int defaultsMask) {
        // Bits 4 and 8 of the mask replace isSelectAll and selectedNumber with their defaults.
        isSelectAll = (defaultsMask & 4) != 0 ?  false:isSelectAll;
        selectedNumber = (defaultsMask & 8) != 0 ?  0:selectedNumber;

        // Runs after the mask handling, so a null name throws even when defaults are applied.
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        this.folderName = folderName;
        this.folderList = folderList;
        this.isSelectAll = isSelectAll;
        this.selectedNumber = selectedNumber;
    }

    public boolean equals(Object other) {
        if (other instanceof FolderMediaInfo) {
            return Intrinsics.areEqual(this.folderName, ((FolderMediaInfo) other).folderName);
        }
        return false;
    }

    public int hashCode() {
        return this.folderName.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FolderMediaInfo(folderName=");
        sb.append(this.folderName);
        sb.append(", folderList=");
        sb.append(this.folderList);
        sb.append(", isSelectAll=");
        sb.append(this.isSelectAll);
        sb.append(", selectedNumber=");
        sb.append(this.selectedNumber);
        sb.append(')');
        return sb.toString();
    }
}
