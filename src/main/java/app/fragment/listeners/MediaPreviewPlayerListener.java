package app.fragment.listeners;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.MediaPreviewFragment;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

/**
 * Only onPlaybackStateChanged reacts. Every other callback is an empty override, so those events are ignored.
 */
public final class MediaPreviewPlayerListener implements Player.Listener {

    public final MediaPreviewFragment mediaPreviewFragment;

    public MediaPreviewPlayerListener(MediaPreviewFragment fragment) {

        mediaPreviewFragment = fragment;
    }

    /**
     * The state checks are independent, so each value triggers at most one action.
     */
    @Override
    public void onPlaybackStateChanged(int i) {
        // 3: ready, 4: ended
        if (3 == i) {
            ((StyledPlayerView) mediaPreviewFragment.findCachedView(R.id.media_preview_video)).setAlpha(1.0F);
        }
        // When playback ends the system UI is shown again.
        if (4 == i) {
            MediaPreviewFragment fragment = mediaPreviewFragment;
            int position = MediaPreviewFragment.defaultPosition;
            fragment.showSystemUi();
        }
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override
    public void onLoadingChanged(boolean z) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean z, int i) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    public void T() {
    }

    @Override
    public void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo value) {
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo first, Player.PositionInfo second, int i) {
    }

    @Override
    public void onAudioSessionIdChanged(int i) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override
    public void onTimelineChanged(Timeline value, int i) {
    }

    @Override
    public void onMetadata(Metadata value) {
    }

    @Override
    public void onSurfaceSizeChanged(int i, int i2) {
    }

    @Override
    public void onPlayerStateChanged(boolean z, int i) {
    }

    @Override
    public void onPlayerError(PlaybackException value) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters value) {
    }

    @Override
    public void onIsLoadingChanged(boolean z) {
    }

    @Override
    public void onVideoSizeChanged(VideoSize value) {
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters value) {
    }

    @Override
    public void onCues(List list) {
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata value) {
    }

    @Override
    public void onRepeatModeChanged(int i) {
    }

    @Override
    public void onCues(CueGroup value) {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands value) {
    }

    @Override
    public void onTracksChanged(Tracks value) {
    }

    @Override
    public void onEvents(Player value, Player.Events other) {
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException value) {
    }

    @Override
    public void onIsPlayingChanged(boolean z) {
    }

    @Override
    public void onMediaItemTransition(MediaItem value, int i) {
    }
}
