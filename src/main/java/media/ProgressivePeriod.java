/*
 * Mutable state of one progressive-stream period: preparation and release flags, the seek map, the
 * duration and data type, and the callback and listener attached to it.
 */
package media;

import com.google.android.exoplayer2.extractor.SeekMap;

/** A period loading one progressive stream: its state, seek map and the source listening to it. */
public class ProgressivePeriod {
    public boolean lengthKnown;
    public boolean released;
    public boolean prepared;
    public boolean live;
    public ContinuousLoader.Callback<ProgressivePeriod> callback;
    public SeekMap positionMap;
    public Object metadataHeaders;
    public long durationUs;
    public int dataType;
    public Object listener;

    /** Prepared once a seek map is known, unless released or already prepared. */
    public void maybeFinishPrepare() {
        // Calling this after preparing, after release, or before positionMap is set changes
        // nothing. It can therefore be invoked whenever a seek map might have arrived.
        if (released || prepared || positionMap == null) {
            return;
        }
        prepared = true;
    }
}
