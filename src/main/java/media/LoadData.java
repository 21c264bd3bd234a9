/*
 * Immutable description of one load: its data type, track type and format, its selection reason
 * and data, and its media start and end times in milliseconds. Every SourceEventListener event
 * passes one along with it.
 */
package media;

import com.google.android.exoplayer2.Format;

/** Description of the media a load is for. */
public final class LoadData {
    public final int type;
    public final int trackType;
    public final Format format;
    public final int selectionReason;
    public final Object selectionData;
    public final long startTimeMs;
    public final long endTimeMs;

    public LoadData(int type, int trackType, Format format, int selectionReason, Object selectionData,
            long startTimeMs, long endTimeMs) {
        this.type = type;
        this.trackType = trackType;
        this.format = format;
        this.selectionReason = selectionReason;
        this.selectionData = selectionData;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }
}
