/*
 * Holds one feedback reason's text and its changeable selected flag. Equality and hashing use both
 * fields, and toString shows both.
 */
package app.feedback3;


import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class ReasonType implements Serializable {
    public final String content;
    public boolean selected;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ReasonType) {
                ReasonType reasonType = (ReasonType) obj;
                // Because equality includes selected, toggling a reason changes whether it equals
                // another reason and also changes its hashCode.
                if (Intrinsics.areEqual(this.content, reasonType.content) && this.selected == reasonType.selected) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String content = this.content;
        int selectedBit = 0;
        // For example, content hash h gives 31h, plus 1 when selected; null content counts as 0.
        int hashCode = (content != null ? content.hashCode() : 0) * 31;
        if (this.selected) {
            selectedBit = 1;
        }
        return hashCode + selectedBit;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ReasonType(content=");
        builder.append(this.content);
        builder.append(", selected=");
        builder.append(this.selected);
        builder.append(")");
        return builder.toString();
    }

    public ReasonType(String content, boolean selected, int mask) {
        // Bit 2 of mask forces selected to false: mask 2 or 3 gives false, while mask 0 or 1 keeps
        // the argument.
        selected = (mask & 2) != 0 ? false : selected;
        this.content = content;
        this.selected = selected;
    }
}
