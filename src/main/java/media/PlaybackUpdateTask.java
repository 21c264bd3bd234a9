/*
 * Applies a newly known seek map to a progressive period: it sets the period's position map,
 * duration, live flag and data type, notifies the owning source, and finishes preparation if that
 * is still pending.
 */
package media;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public final class PlaybackUpdateTask implements java.lang.Runnable {
    public final ProgressivePeriod period;
    public final SeekMap seekMap;

    public PlaybackUpdateTask(ProgressivePeriod period, SeekMap seekMap) {
        this.period = period;
        this.seekMap = seekMap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProgressivePeriod period = this.period;
        SeekMap seekMap = this.seekMap;
        // When metadata headers are present, the period gets an unseekable map with an unset
        // duration instead of the extractor's map, while durationUs below still comes from the
        // seek map.
        period.positionMap = period.metadataHeaders == null ? seekMap : new SeekMap.Unseekable(C.TIME_UNSET, 0L);
        period.durationUs = seekMap.getDurationUs();
        // Live only when the length is unknown and the duration is C.TIME_UNSET.
        period.live = !period.lengthKnown && seekMap.getDurationUs() == C.TIME_UNSET;
        period.dataType = period.live ? C.DATA_TYPE_MEDIA_PROGRESSIVE_LIVE : C.DATA_TYPE_MEDIA;
        ((ProgressiveMediaSource) period.listener).onSourceInfoRefreshed(period.durationUs, seekMap.isSeekable(), period.live);
        // maybeFinishPrepare is attempted only while the period is not yet prepared.
        if (!period.prepared) {
            period.maybeFinishPrepare();
        }
    }
}
