/*
 * Reacts to the preview player's playback states for MediaPreviewFragment. When the player becomes
 * ready it makes the cached preview video view fully opaque, and when playback ends it asks the
 * fragment to show the system UI.
 */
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

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // STATE_READY can be reported again after buffering, which only sets alpha to 1 again. The
        // result of findCachedView is cast to StyledPlayerView, so the view with that id must be
        // one.
        if (Player.STATE_READY == playbackState) {
            ((StyledPlayerView) mediaPreviewFragment.findCachedView(R.id.media_preview_video)).setAlpha(1.0F);
        }
        // The two checks are independent, but a state cannot be both READY and ENDED, so at most
        // one branch runs per call.
        if (Player.STATE_ENDED == playbackState) {
            MediaPreviewFragment fragment = mediaPreviewFragment;
            fragment.showSystemUi();
        }
    }

    /**
     * Player.Listener declares these callbacks as default methods, and the empty bodies here keep
     * each of them a no-op.
     */
    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    public void T() {
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    /**
     * This older callback also carries the playback state, but all state handling is done in
     * onPlaybackStateChanged.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    /**
     * Errors are not handled here; if playback fails before READY, the video view's alpha is left
     * as it was.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
    }

    @Override
    public void onCues(List cues) {
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onCues(CueGroup cueGroup) {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    /**
     * The player calls onEvents after the individual callbacks of one event batch; leaving it
     * empty means each event is handled only in its own callback.
     */
    @Override
    public void onEvents(Player player, Player.Events events) {
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    /**
     * Moving to another media item triggers nothing here; only the READY and ENDED states matter.
     */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }
}
