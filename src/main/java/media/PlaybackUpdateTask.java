package media;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public final class PlaybackUpdateTask implements java.lang.Runnable {
    public final ProgressivePeriod player;
    public final SeekMap timeline;

    public PlaybackUpdateTask(ProgressivePeriod player, SeekMap timeline) {
        this.player = player;
        this.timeline = timeline;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProgressivePeriod player = this.player;
        SeekMap timeline = this.timeline;
        // With metadata headers present, the extracted map is replaced by a non-seekable one, but
        // the duration below still comes from the extracted map.
        player.positionMap = player.metadataHeaders == null ? timeline : new SeekMap.Unseekable(-9223372036854775807L, 0L);
        player.durationUs = timeline.getDurationUs();
        // Live only when the length is unknown and the duration equals Long.MIN_VALUE + 1.
        player.live = !player.lengthKnown && timeline.getDurationUs() == -9223372036854775807L;
        player.dataType = player.live ? 7 : 1;
        ((ProgressiveMediaSource) player.listener).onSourceInfoRefreshed(player.durationUs, timeline.isSeekable(), player.live);
        // Only the first update finishes preparation; later updates just refresh the source info.
        if (!player.prepared) {
            player.maybeFinishPrepare();
        }
    }
}
