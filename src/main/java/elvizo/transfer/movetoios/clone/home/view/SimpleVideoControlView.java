/*
 * Drives a compact video control overlay for an ExoPlayer: a play/pause icon, position and
 * duration text, and a time bar that seeks when a drag ends. setPlayer registers two listeners on
 * the player. The inner PlaybackListener, which also gets drag callbacks from the time bar,
 * recomputes the duration on timeline changes and position jumps. A second listener refreshes the
 * play/pause icon and shows the controls when playback ends. updateTimeline sets the duration and
 * starts updateProgress, which reposts itself on the view's message queue while visible and
 * attached, at a delay tuned to playback speed. A 5-second hideAction is restarted on attach and
 * on each touch and removed on detach, and every child view lookup goes through findCachedView.
 */
package elvizo.transfer.movetoios.clone.home.view;

import com.google.android.exoplayer2.util.Util;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

import app.media.list.ControlsToggleClickListener;
import app.media.list.PlaybackToggleListener;
import app.media.list.HideControlsRunnable;

import elvizo.transfer.movetoios.clone.R;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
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

import java.util.Arrays;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.functions.Function1;


public final class SimpleVideoControlView extends ConstraintLayout {

    /**
     * Null until setPlayer runs, and each reader here checks for null first; setPlayer swaps it
     * and moves both listeners from the old player to the new one.
     */
    public ExoPlayer player;
    /**
     * True between onScrubStart and onScrubStop, so updateProgress leaves the position text alone
     * while the drag handlers write the dragged time into it.
     */
    public boolean scrubbing;
    /**
     * Marker arrays handed to the time bar; updateTimeline only ever grows them, to the total
     * group count, before filling them.
     */
    public long[] adGroupTimesMs;
    public boolean[] playedAdGroups;
    /**
     * Final and created with length 0, so the total ad group count computed in updateTimeline is 0
     * and the bar is given no markers.
     */
    public final long[] extraAdGroupTimesMs;
    public final boolean[] extraPlayedAdGroups;

    /**
     * One buffer and formatter shared by every formatTime call in this view; each call clears the
     * buffer, so a result must be turned into a String before the next call.
     */
    public final StringBuilder formatBuilder;
    public Formatter formatter;
    /**
     * Scratch window that Timeline.getWindow fills in place; reused by onScrubStop and
     * updateTimeline instead of allocating per call.
     */
    public Timeline.Window window;
    /**
     * A single instance serves as the time bar's scrub listener and as a player listener, so it is
     * created in the constructor before it is added to the bar.
     */
    public final SimpleVideoControlView.PlaybackListener playbackListener;
    /**
     * Replaced by a new anonymous listener on each setPlayer; the old reference is what gets
     * removed from the previous player.
     */
    public Player.Listener stateListener;

    /**
     * Receives View.GONE from hideControls and View.VISIBLE from showControls; null means nobody
     * is told.
     */
    public Function1<? super Integer, Unit> visibilityListener;


    // Runnables
    public Runnable hideAction;
    /**
     * Held as one object because removeCallbacks only cancels the exact instance that was posted;
     * a fresh lambda on each post would let polling chains pile up.
     */
    public Runnable updateProgressAction;

    /**
     * Bounds in milliseconds for the delay between progress refreshes while playing; the paused
     * poll uses the upper bound alone.
     */
    public final int minUpdateIntervalMs;
    public final int maxUpdateIntervalMs;
    public static final int unsetIndex = 0;

    // Cached containers
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    //view
    public TimeBar timeBar;
    /**
     * Added to the player's position and buffered position in updateProgress; updateTimeline
     * resets it on every run.
     */
    public long windowOffsetMs;

    /**
     * Inflates the layout into this ConstraintLayout, wires the time bar, play/pause icon and
     * container click, and leaves the player unset until setPlayer.
     */
    public SimpleVideoControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        minUpdateIntervalMs = 200;
        maxUpdateIntervalMs = 1000;
        // The layout must be inflated before any findViewById below. media_preview_process is cast
        // both to TimeBar and to DefaultTimeBar, so it must be a DefaultTimeBar.
        inflate(context, R.layout.view_media_video_control_layout, this);
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(formatBuilder, Locale.getDefault());
        new Timeline.Period();
        this.window = new Timeline.Window();
        View timeBarView = findViewById(R.id.media_preview_process);
        Intrinsics.checkNotNullExpressionValue(timeBarView, "findViewById(R.id.media_preview_process)");
        timeBar = (TimeBar) timeBarView;

        this.updateProgressAction = this::updateProgress;
        // Must exist before addListener below, which registers this same object with the bar.
        this.playbackListener = new SimpleVideoControlView.PlaybackListener();
        this.adGroupTimesMs = new long[0];
        this.playedAdGroups = new boolean[0];
        this.extraAdGroupTimesMs = new long[0];
        this.extraPlayedAdGroups = new boolean[0];

        //调度延迟几秒执行runnable
        this.hideAction = new HideControlsRunnable(this);

        // The lookup stores the icon in viewCache, so later icon updates reuse it without another
        // search.
        ImageView imageView = (ImageView) findCachedView(R.id.media_preview_video_play_pause);
        imageView.setOnClickListener(new PlaybackToggleListener(this));

        //进度条滑动监听
        DefaultTimeBar defaultTimeBar = (DefaultTimeBar) findCachedView(R.id.media_preview_process);
        // Throws NullPointerException here if the layout lacks media_preview_process, instead of
        // failing later in a drag callback.
        Objects.requireNonNull(defaultTimeBar);
        // Drag callbacks from the bar reach playbackListener through the bar's listener set.
        defaultTimeBar.addListener(this.playbackListener);
        //直接点击壳子
        this.setOnClickListener(new ControlsToggleClickListener(this));
    }


    /**
     * Renders a millisecond time as [-]MM:SS, or [-]H:MM:SS once it reaches an hour, formatting
     * with the context's first configured locale. Example: 3723000 gives 3723 s, so 3 s, 62 min, 2
     * min and 1 h, and the text "1:02:03". A TIME_UNSET input is shown as "00:00", and -65000 as
     * "-01:05".
     */
    public final String formatTime(StringBuilder sb, Formatter formatter, long timeMs) {
        boolean negative;
        long time = timeMs;
        Intrinsics.checkNotNullParameter(sb, "builder");
        Intrinsics.checkNotNullParameter(formatter, "formatter");
        // Treating the unset marker as 0 keeps it from being formatted as a huge negative time.
        if (time == C.TIME_UNSET) {
            time = 0;
        }
        if (time < 0) {
            negative = true;
        } else {
            negative = false;
        }
        String sign = "";
        if (negative) {
            sign = "-";
        }
        // The sign was split off above, so the field math runs on the absolute value and no field
        // comes out negative.
        long totalSeconds = Math.abs(time) / 1000;
        long seconds = totalSeconds % 60;
        long totalMinutes = totalSeconds / 60;
        long minutes = totalMinutes % 60;
        long hours = totalMinutes / 60;
        // The builder is cleared so that output from earlier calls does not pile up. This only
        // takes effect when formatter writes into sb, as it does for every caller here, because
        // the result is read back from formatter.
        sb.setLength(0);
        Context context = getContext();
        Formatter result = null;
        // Hours are printed without padding and minutes and seconds with two digits; under an hour
        // the hour field is left out.
        if (hours > 0) {
            if (context != null) {
                try {
                    // From API 24 the configuration holds a locale list and its first entry is
                    // used; older versions expose a single locale field.
                    if (Build.VERSION.SDK_INT >= 24) {
                        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
                        result = formatter.format(locale, "%s%d:%02d:%02d", sign, Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));

                    } else {
                        Locale locale = context.getResources().getConfiguration().locale;
                        result = formatter.format(locale, "%s%d:%02d:%02d", sign, Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));
                    }
                } catch (Exception e) {
                    Locale locale = Locale.getDefault();
                    result = formatter.format(locale, "%s%d:%02d:%02d", sign, Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));
                }
            } else {
                Locale locale = Locale.getDefault();
                result = formatter.format(locale, "%s%d:%02d:%02d", sign, Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));
            }
        } else {
            if (context != null) {
                try {
                    if (Build.VERSION.SDK_INT >= 24) {
                        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
                        result = formatter.format(locale, "%s%02d:%02d", sign, Long.valueOf(minutes), Long.valueOf(seconds));
                    } else {
                        Locale locale = context.getResources().getConfiguration().locale;
                        result = formatter.format(locale, "%s%02d:%02d", sign, Long.valueOf(minutes), Long.valueOf(seconds));
                    }
                } catch (Exception e) {
                    Locale locale = Locale.getDefault();
                    result = formatter.format(locale, "%s%02d:%02d", sign, Long.valueOf(minutes), Long.valueOf(seconds));
                }
            } else {
                Locale locale = Locale.getDefault();
                result = formatter.format(locale, "%s%02d:%02d", sign, Long.valueOf(minutes), Long.valueOf(seconds));
            }
        }
        // Each branch above assigns result, so this does not see null.
        return result.toString();
    }


    /**
     * Shows the pause icon only while the player wants to play and is neither idle nor ended;
     * every other case, including no player, shows play. Called on each playback state change from
     * the listener set up in setPlayer.
     */
    public final void updatePlayPauseButton() {
        ExoPlayer currentPlayer = this.player;
        boolean playing = true;
        // Idle or ended players always show the play icon
        boolean showPlay = currentPlayer == null || currentPlayer.getPlaybackState() == Player.STATE_ENDED || currentPlayer.getPlaybackState() == Player.STATE_IDLE;
        // The pause icon needs both getPlayWhenReady() true and a state that is neither idle nor
        // ended. Otherwise the play icon shows.
        if (this.player == null || !this.player.getPlayWhenReady()) {
            playing = false;
        }

        ImageView playPauseButton = (ImageView) findCachedView(R.id.media_preview_video_play_pause);
        playPauseButton.setImageResource((playing && !showPlay) ? R.drawable.exo_styled_controls_pause : R.drawable.exo_styled_controls_play);

    }


    /**
     * Refreshes the position text and time bar, then schedules its own next run. While playing,
     * the next run is timed to the next whole second of media time, scaled by speed and kept
     * within 200 to 1000 ms. While paused but ready or buffering it polls each 1000 ms; once idle
     * or ended it stops until something calls it again.
     */
    public final void updateProgress() {
        // Updates only while VISIBLE and attached, and any posted follow-up stops here as
        // well. Hiding or detaching ends the polling chain.
        if ((getVisibility() == View.VISIBLE) && isAttachedToWindow()) {
            Player player = this.player;

            long position = 0;
            long bufferedPosition = 0;
            if (player != null) {
                // Without a player both positions stay 0, so the bar and text read the start.
                position = this.windowOffsetMs + player.getCurrentPosition();
                bufferedPosition = this.windowOffsetMs + player.getBufferedPosition();
            }
            TextView positionText = (TextView) findCachedView(R.id.media_preview_exo_position);
            // During a drag the text shows the dragged time from the scrub callbacks, and writing
            // the playback position here would make it jump back.
            if (positionText != null && !this.scrubbing) {
                positionText.setText(formatTime(this.formatBuilder, this.formatter, position));
            }

            TimeBar bar = this.timeBar;
            if (bar != null) {
                bar.setPosition(position);
                bar.setBufferedPosition(bufferedPosition);

            }

            // Cancelling any pending run first means at most one refresh is queued, however many
            // callers trigger this method.
            removeCallbacks(this.updateProgressAction);
            int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
            // A null player counts as idle, so no follow-up is posted without one.
            if (player == null || !player.isPlaying()) {
                if (!(playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE)) {
                    postDelayed(this.updateProgressAction, maxUpdateIntervalMs);
                }
            } else {
                TimeBar delayBar = this.timeBar;
                long delayMs = delayBar != null ? delayBar.getPreferredUpdateDelay() : maxUpdateIntervalMs;
                // Waits only until the next whole second of media time, capped by the time bar's
                // preferred delay. Example: position 3400 and a preferred delay of 500 give
                // min(500, 1000 - 400) = 500 ms.
                long mediaTimeDelayMs = Math.min(delayMs, 1000 - (position % 1000));
                float speed = player.getPlaybackParameters().speed;

                // Media time runs faster than real time at higher speeds, so the wait shrinks.
                // Example: 500 ms at speed 2.0 gives 250 ms; at 0.25 it gives 2000 ms, which the
                // clamp below cuts to 1000 ms. A speed of 0 or less falls back to the maximum
                // interval.
                long playbackDelayMs = speed > 0.0f ? (long) (mediaTimeDelayMs / speed) : maxUpdateIntervalMs;

                //数据实时回报一下，无论定时器以多频繁的调度，只在最低和最高更新间隔之间更新
                long clampedPlaybackDelayMs = Util.constrainValue(playbackDelayMs, minUpdateIntervalMs, maxUpdateIntervalMs);
                postDelayed(updateProgressAction, clampedPlaybackDelayMs);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts the hide countdown, so controls are hidden after 5000 ms unless
        // touched.
        resetHideTimeout();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The progress loop stops on its own through the isAttachedToWindow check, but the hide
        // countdown must be removed here.
        removeCallbacks(this.hideAction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every motion event, including each move of a drag, restarts the 5000 ms countdown, so
        // controls stay up while the user is interacting.
        resetHideTimeout();
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Memoizes findViewById by id in viewCache. Only views that were found are cached, so a
     * missing id is searched again on each call and null is returned.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Handles drags on the time bar and player events for this view; most callbacks are empty
     * overrides.
     */
    public final class PlaybackListener implements Player.Listener, TimeBar.OnScrubListener {
        @Override // com.google.android.exoplayer2.ui.TimeBar.OnScrubListener
        public void onScrubStart(TimeBar timeBar, long position) {
            // Set before the text update so a progress refresh that runs during the drag skips the
            // position text.
            SimpleVideoControlView.this.scrubbing = true;
            TextView positionText = (TextView) SimpleVideoControlView.this.findCachedView(R.id.media_preview_exo_position);
            if (positionText != null) {
                SimpleVideoControlView simpleVideoControlView = SimpleVideoControlView.this;
                positionText.setText(
                        simpleVideoControlView.formatTime(simpleVideoControlView.formatBuilder, simpleVideoControlView.formatter, position));
            }
        }

        @Override // com.google.android.exoplayer2.ui.TimeBar.OnScrubListener
        public void onScrubMove(TimeBar timeBar, long position) {
            TextView positionText = (TextView) SimpleVideoControlView.this.findCachedView(R.id.media_preview_exo_position);
            if (positionText != null) {
                SimpleVideoControlView simpleVideoControlView = SimpleVideoControlView.this;
                positionText.setText(
                        simpleVideoControlView.formatTime(simpleVideoControlView.formatBuilder, simpleVideoControlView.formatter, position));
            }
        }

        @Override // com.google.android.exoplayer2.ui.TimeBar.OnScrubListener
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            int windowIndex;
            // Cleared before the canceled check, so even a canceled drag lets updateProgress write
            // the text again.
            SimpleVideoControlView.this.scrubbing = false;
            // A canceled drag does not seek; the next progress refresh puts the playback position
            // back in the text.
            if (!canceled) {
                ExoPlayer player = SimpleVideoControlView.this.player;

                if (player != null) {
                    Timeline timeline = player.getCurrentTimeline();
                    Intrinsics.checkNotNullExpressionValue(timeline, "player.currentTimeline");
                    if (timeline.isEmpty()) {
                        // With no windows to walk, the raw bar position is used as the seek offset
                        // in the current item.
                        windowIndex = player.getCurrentMediaItemIndex();
                    } else {
                        // Maps a position on the bar to a window index plus an offset inside that
                        // window. Example: window lengths 10000 and 20000 with a position of 25000
                        // seek to window 1 at 15000. A position past the last window is pinned to
                        // that window's length. The walk starts at the current window, the only
                        // one the bar shows.
                        int windowCount = timeline.getWindowCount();
                        windowIndex = player.getCurrentMediaItemIndex();
                        while (true) {
                            // Reuses the shared window object; only its duration is read on each
                            // pass.
                            long windowDurationMs = timeline.getWindow(windowIndex, SimpleVideoControlView.this.window).getDurationMs();
                            if (position < windowDurationMs) {
                                break;
                            } else if (windowIndex == windowCount - 1) {
                                position = windowDurationMs;
                                break;
                            } else {
                                position -= windowDurationMs;
                                windowIndex++;
                            }
                        }
                    }
                    // The immediate updateProgress moves the bar and text to the new position and
                    // restarts polling, which may have stopped at the ended state.
                    player.seekTo(windowIndex, position);
                    SimpleVideoControlView.this.updateProgress();
                }
            }
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlaybackStateChanged(int state) {
        }

        /**
         * Runs updateTimeline, which resets the duration, offset and markers and then refreshes
         * progress.
         */
        @Override
        public void onEvents(Player player, Player.Events events) {
            Intrinsics.checkNotNullParameter(player, "player");
            Intrinsics.checkNotNullParameter(events, "events");
            // Recomputes duration and markers only on a position discontinuity or a timeline
            // change, and ignores all other event sets.
            if (events.containsAny(Player.EVENT_POSITION_DISCONTINUITY, Player.EVENT_TIMELINE_CHANGED)) {
                SimpleVideoControlView.this.updateTimeline();
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {}

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {}

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo info) {
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo previous, Player.PositionInfo current, int reason) {
        }

        @Override
        public void onAudioSessionIdChanged(int audioSessionId) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onRenderedFirstFrame() {
        }

        public void T() {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands commands) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        @Override
        public void onPlayerErrorChanged(PlaybackException error) {
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata metadata) {
        }

        @Override
        public void onMetadata(Metadata metadata) {
        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
        }

        @Override
        public void onMediaItemTransition(MediaItem item, int reason) {
        }

        @Override
        public void onPlayerError(PlaybackException error) {
        }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
        }

        @Override
        public void onCues(List list) {
        }

        @Override
        public void onCues(CueGroup cues) {
        }
    }


    /**
     * Attaches this view to a player; it must run before playback state, duration or progress are
     * shown. Passing the player already set does nothing, which keeps listeners from being
     * registered twice.
     */
    public final void setPlayer(ExoPlayer play) {
        Intrinsics.checkNotNullParameter(play, "play");
        if (Intrinsics.areEqual(this.player, play)) {
            return;
        }
        ExoPlayer oldPlayer = this.player;
        // Both listeners are removed from the old player, so its events stop reaching this view.
        if (oldPlayer != null) {
            oldPlayer.removeListener(this.playbackListener);
            oldPlayer.removeListener(this.stateListener);
        }
        this.player = play;
        // The same listener that gets bar drags now also gets player events such as timeline
        // changes.
        play.addListener(this.playbackListener);
        if (this.player != null) {
            // A new listener is built on each call, and the field below keeps it so the next
            // setPlayer can remove it.
            Player.Listener stateListener = new Player.Listener() {

                @Override
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // At the end of playback the pending hide is cancelled before showing the
                    // controls, so they stay visible until the next touch starts a new countdown.
                    if (Player.STATE_ENDED == state) {
                        SimpleVideoControlView.this.removeCallbacks(SimpleVideoControlView.this.hideAction);
                        //展示控制器
                        SimpleVideoControlView.this.showControls();
                    }
                    // Runs on every state change, not only on end, so the icon follows idle,
                    // buffering and ready states too.
                    SimpleVideoControlView.this.updatePlayPauseButton();
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                }

                @Override
                public void onTimelineChanged(Timeline timeLine, int reason) {
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                }

                @Override
                public void onMetadata(Metadata metadata) {
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo info) {
                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo previous, Player.PositionInfo current, int reason) {
                }

                @Override
                public void onRenderedFirstFrame() {
                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands commands) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters parameters) {
                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                }

                @Override
                public void onPlayerErrorChanged(PlaybackException error) {
                }

                @Override
                public void onMediaItemTransition(MediaItem item, int reason) {
                }

                @Override
                public void onEvents(Player player, Player.Events events) {
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onCues(List list) {
                }

                @Override
                public void onCues(CueGroup cues) {
                }

                @Override
                public void onSurfaceSizeChanged(int width, int height) {
                }

                @Override
                public void onAudioSessionIdChanged(int audioSessionId) {
                }

                public void T() {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata metadata) {
                }

                @Override
                public void onDeviceVolumeChanged(int volume, boolean muted) {
                }
            };
            this.stateListener = stateListener;
            this.player.addListener(stateListener);
        }
        // Syncs duration and markers with the new player and starts the progress loop through
        // updateProgress.
        updateTimeline();
    }

    /**
     * Stores the callback that hideControls and showControls call with the new visibility
     * constant.
     */
    public final void setVisibleListener(Function1<? super Integer, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.visibilityListener = block;
    }

    /**
     * Sets four child views to GONE and then tells the callback. Each of the four ids must be in
     * the inflated layout, since the found view is used without a null check.
     */
    public final void hideControls() {
        findCachedView(R.id.media_video_control_bottom_bg).setVisibility(View.GONE);
        findCachedView(R.id.media_preview_video_play_pause).setVisibility(View.GONE);
        findCachedView(R.id.media_preview_process).setVisibility(View.GONE);
        findCachedView(R.id.media_preview_control_bottom).setVisibility(View.GONE);
        Function1<? super Integer, Unit> listener = this.visibilityListener;
        if (listener != null) {
            listener.invoke(Integer.valueOf(View.GONE));
        }
    }

    /**
     * Removing before posting leaves only one pending hideAction, so the 5000 ms window counts
     * from the latest call.
     */
    public final void resetHideTimeout() {
        removeCallbacks(this.hideAction);
        postDelayed(this.hideAction, 5000L);
    }

    /**
     * Makes the same four child views VISIBLE that hideControls hides, then reports View.VISIBLE
     * to the callback.
     */
    public final void showControls() {
        findCachedView(R.id.media_preview_video_play_pause).setVisibility(View.VISIBLE);
        findCachedView(R.id.media_preview_process).setVisibility(View.VISIBLE);
        findCachedView(R.id.media_preview_control_bottom).setVisibility(View.VISIBLE);
        findCachedView(R.id.media_video_control_bottom_bg).setVisibility(View.VISIBLE);
        Function1<? super Integer, Unit> listener = this.visibilityListener;
        if (listener != null) {
            listener.invoke(Integer.valueOf(View.VISIBLE));
        }
    }

    /**
     * Reads the player's timeline, sets the duration text and bar length, copies ad markers into
     * the bar, then refreshes progress. Does nothing when no player is set, and is called from
     * setPlayer and on timeline or discontinuity events.
     */
    public final void updateTimeline() {
        Player player = this.player;
        if (player != null) {
            this.windowOffsetMs = 0L;
            long durationUs = 0L;
            Timeline timeline = player.getCurrentTimeline();
            Intrinsics.checkNotNullExpressionValue(timeline, "player.currentTimeline");
            if (!timeline.isEmpty()) {
                int currentIndex = player.getCurrentMediaItemIndex();
                int index = currentIndex;
                // The loop starts at currentIndex, so its first pass sets windowOffsetMs from a
                // durationUs of 0 and breaks after adding that window. The shown duration is
                // therefore the current window's durationUs alone, and windowOffsetMs stays 0. An
                // unset durationUs leaves the duration at 0.
                while (true) {
                    if (index == currentIndex) {
                        this.windowOffsetMs = Util.usToMs(durationUs);
                    }
                    timeline.getWindow(index, this.window);
                    long windowDurationUs = this.window.durationUs;
                    if (windowDurationUs == C.TIME_UNSET) {
                        break;
                    }
                    durationUs += windowDurationUs;
                    if (index == currentIndex) {
                        break;
                    } else {
                        index++;
                    }
                }
            }
            // Durations are summed in microseconds and converted once here. Example: a window of
            // 90000000 us shows "01:30".
            long durationMs = Util.usToMs(durationUs);
            TextView durationText = (TextView) findCachedView(R.id.media_preview_exo_duration);
            if (durationText != null) {
                durationText.setText(formatTime(this.formatBuilder, this.formatter, durationMs));
            }
            TimeBar bar = this.timeBar;
            // Without a time bar, the bar steps are skipped but the progress refresh still runs.
            if (!(bar != null)) {
                updateProgress();
                return;
            }
            bar.setDuration(durationMs);
            // Only the extra markers count toward the total, and the arrays hold a fixed 0 length,
            // so the total is 0.
            int totalAdGroupCount = (0 + this.extraAdGroupTimesMs.length);
            // Grows the arrays only when they are too small; larger arrays are kept and the count
            // passed to the bar limits what is read.
            if (totalAdGroupCount > this.adGroupTimesMs.length) {
                long[] adGroupTimes = Arrays.copyOf(this.adGroupTimesMs, totalAdGroupCount);
                Intrinsics.checkNotNullExpressionValue(adGroupTimes, "copyOf(adGroupTimesMs, totalAdGroupCount)");
                this.adGroupTimesMs = adGroupTimes;
                boolean[] playedGroups = Arrays.copyOf(this.playedAdGroups, totalAdGroupCount);
                Intrinsics.checkNotNullExpressionValue(playedGroups, "copyOf(playedAdGroups, totalAdGroupCount)");
                this.playedAdGroups = playedGroups;
            }
            // Extra markers are copied into the front of the grown arrays, both sized by the extra
            // times length.
            System.arraycopy(this.extraAdGroupTimesMs, 0, this.adGroupTimesMs, 0, this.extraAdGroupTimesMs.length);
            System.arraycopy(this.extraPlayedAdGroups, 0, this.playedAdGroups, 0, this.extraAdGroupTimesMs.length);
            // The count tells the bar how many leading entries to use, so stale tail entries in
            // the larger arrays are ignored.
            bar.setAdGroupTimesMs(this.adGroupTimesMs, this.playedAdGroups, totalAdGroupCount);
            // Refreshing after the duration change keeps the bar position in range and restarts
            // the progress polling.
            updateProgress();
        }
    }
}
