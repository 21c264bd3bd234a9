/*
 * Value object for one folder row: its name, its item count, how many items are selected and
 * whether it is expanded. equals, hashCode and toString cover all four fields. Two rows match only
 * when name, both counts and expand state are equal.
 */
package app.media.folder;

import kotlin.jvm.internal.Intrinsics;

public final class FolderData extends ListItem {
    public final String folderName;
    public final int folderSize;
    /**
     * This field is mutable and part of equals and hashCode. Changing it, or isExpand, while the
     * row is in a hash set or is a map key breaks lookup.
     */
    public int folderSelectedSize;
    public boolean isExpand;

    /**
     * The default row has an empty name, zero counts and is collapsed.
     */
    public FolderData() {
        this("", 0, 0, false);
    }

    public FolderData(String folderName, int folderSize, int folderSelectedSize, boolean isExpand) {
        super();
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        this.folderName = folderName;
        this.folderSize = folderSize;
        this.folderSelectedSize = folderSelectedSize;
        this.isExpand = isExpand;
    }

    public boolean equals(Object other) {
        if (!(other instanceof FolderData)) {
            return false;
        }
        FolderData o = (FolderData) other;
        if (!Intrinsics.areEqual(this.folderName, o.folderName)) {
            return false;
        }
        if (this.folderSize != o.folderSize) {
            return false;
        }
        if (this.folderSelectedSize != o.folderSelectedSize) {
            return false;
        }
        if (this.isExpand != o.isExpand) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int nameHash = this.folderName.hashCode() * 31;
        int expandHash;
        int result = ((nameHash + (this.folderSize)) * 31) + (this.folderSelectedSize);
        boolean expanded = this.isExpand;
        if (expanded){
            expandHash = 1;
        }else {
            expandHash = 0;
        }
        // Example: name "" (hash 0), folderSize 2, folderSelectedSize 1 and expanded gives
        // ((0+2)*31+1)*31+1 = 1954.
        return result * 31 + expandHash;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FolderData(folderName=");
        sb.append(this.folderName);
        sb.append(", folderSize=");
        sb.append(this.folderSize);
        sb.append(", folderSelectedSize=");
        sb.append(this.folderSelectedSize);
        sb.append(", isExpand=");
        sb.append(this.isExpand);
        sb.append(')');
        return sb.toString();
    }
}
