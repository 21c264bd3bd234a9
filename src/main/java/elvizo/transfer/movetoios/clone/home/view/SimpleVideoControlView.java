package elvizo.transfer.movetoios.clone.home.view;

import a7.j0_2;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.d_2;

import app.media.list.PlayPauseClickListener;
import app.media.list.PlaybackToggleListener;
import app.media.list.PreviewStartRunnable;

import elvizo.transfer.movetoios.clone.R;

import e4.Intrinsics;

import ee.Unit;

import g5.i1_2;
import g5.j1_2;
import g5.m0_2;
import g5.n_2;
import g5.p2_2;
import g5.q_2;
import g5.s2_2;
import g5.v1_2;
import g5.y1_2;
import g5.z1_2;

import java.util.Arrays;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import n6.c_2;

import oe.Function1;

import x6.u_2;

import y6.v_2;

public final class SimpleVideoControlView extends ConstraintLayout {

    public q_2 player;
    /**
     * When true, updateProgress leaves the position text to the scrub callbacks.
     */
    public boolean scrubbing;
    public long[] adGroupTimesMs;
    public boolean[] playedAdGroups;
    public final long[] extraAdGroupTimesMs;
    public final boolean[] extraPlayedAdGroups;

    public final StringBuilder formatBuilder;
    public Formatter formatter;
    public p2_2.d_2 window;
    public final SimpleVideoControlView.PlaybackListener playbackListener;

    public Function1<? super Integer, Unit> visibilityListener;


    // Runnables
    public Runnable hideAction;
    public Runnable updateProgressAction;

    public final int minUpdateIntervalMs;
    public final int maxUpdateIntervalMs;
    public static final int unsetIndex = 0;

    // Cached containers
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    //view
    public d_2 timeBar;
    /**
     * Added to the player's position so bar coordinates line up with the displayed duration. Reset
     * to 0 on each updateTimeline.
     */
    public long windowOffsetMs;

    public SimpleVideoControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        minUpdateIntervalMs = 200;
        maxUpdateIntervalMs = 1000;
        // The layout must be inflated before any findViewById below. media_preview_process is cast
        // both to d_2 and to DefaultTimeBar, so it must be a DefaultTimeBar.
        inflate(context, R.layout.view_media_video_control_layout, this);
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(formatBuilder, Locale.getDefault());
        new p2_2.b_2();
        this.window = new p2_2.d_2();
        View all = findViewById(R.id.media_preview_process);
        Intrinsics.d(all, "findViewById(R.id.media_preview_process)");
        timeBar = (d_2) all;

        this.updateProgressAction = new v_2(this, 1);
        this.playbackListener = new SimpleVideoControlView.PlaybackListener();
        this.adGroupTimesMs = new long[0];
        this.playedAdGroups = new boolean[0];
        this.extraAdGroupTimesMs = new long[0];
        this.extraPlayedAdGroups = new boolean[0];

        //调度延迟几秒执行runnable
        this.hideAction = new PreviewStartRunnable(this);

        ImageView imageView = (ImageView) findCachedView(R.id.media_preview_video_play_pause);
        imageView.setOnClickListener(new PlaybackToggleListener(this));

        //进度条滑动监听
        DefaultTimeBar timeBar = (DefaultTimeBar) findCachedView(R.id.media_preview_process);
        Objects.requireNonNull(timeBar);
        DefaultTimeBar defaultTimeBar = timeBar;
        // Drag callbacks from the bar reach playbackListener through defaultTimeBar.R.
        defaultTimeBar.R.add(this.playbackListener);
        //直接点击壳子
        this.setOnClickListener(new PlayPauseClickListener(this));
    }


    public final String formatTime(StringBuilder sb, Formatter formatter, long timeMs) {
        boolean negative;
        long time2 = timeMs;
        Intrinsics.e(sb, "builder");
        Intrinsics.e(formatter, "formatter");
        // This sentinel (Long.MIN_VALUE + 1) displays as zero instead of producing a huge negative
        // time.
        if (time2 == -9223372036854775807L) {
            time2 = 0;
        }
        if (time2 < 0) {
            negative = true;
        } else {
            negative = false;
        }
        String quontOfSum = "";
        if (negative) {
            quontOfSum = "-";
        }
        // Splits whole seconds into h/m/s. Example: 3725000 ms gives "1:02:05", 65000 ms gives
        // "01:05", and -1500 ms gives "-00:01". Sub-second remainders are dropped.
        long nsSum = Math.abs(time2) / 1000;
        long quontOfHour = nsSum % 60;
        long Minutes = nsSum / 60;
        long Minutes2 = Minutes % 60;
        long Minutes3 = Minutes / 60;
        // The builder is cleared so that output from earlier calls does not pile up. This only
        // takes effect when formatter writes into sb, as it does for every caller here, because
        // the result is formatter2.toString().
        sb.setLength(0);
        Context context = getContext();
        Formatter formatter2 = null;
        if (Minutes3 > 0) {
            if (context != null) {
                // Any failure reading the configuration locale falls back to Locale.getDefault().
                // A null context skips that lookup entirely.
                try {
                    if (Build.VERSION.SDK_INT >= 24) {
                        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
                        formatter2 = formatter.format(locale, "%s%d:%02d:%02d", quontOfSum, Long.valueOf(Minutes3), Long.valueOf(Minutes2), Long.valueOf(quontOfHour));

                    } else {
                        Locale locale2 = context.getResources().getConfiguration().locale;
                        formatter2 = formatter.format(locale2, "%s%d:%02d:%02d", quontOfSum, Long.valueOf(Minutes3), Long.valueOf(Minutes2), Long.valueOf(quontOfHour));
                    }
                } catch (Exception unused) {
                    Locale locale3 = Locale.getDefault();
                    formatter2 = formatter.format(locale3, "%s%d:%02d:%02d", quontOfSum, Long.valueOf(Minutes3), Long.valueOf(Minutes2), Long.valueOf(quontOfHour));
                }
            } else {
                Locale locale4 = Locale.getDefault();
                formatter2 = formatter.format(locale4, "%s%d:%02d:%02d", quontOfSum, Long.valueOf(Minutes3), Long.valueOf(Minutes2), Long.valueOf(quontOfHour));
            }
        } else {
            if (context != null) {
                try {
                    if (Build.VERSION.SDK_INT >= 24) {
                        Locale locale5 = context.getResources().getConfiguration().getLocales().get(0);
                        formatter2 = formatter.format(locale5, "%s%02d:%02d", quontOfSum, Long.valueOf(Minutes2), Long.valueOf(quontOfHour));
                    } else {
                        Locale locale6 = context.getResources().getConfiguration().locale;
                        formatter2 = formatter.format(locale6, "%s%02d:%02d", quontOfSum, Long.valueOf(Minutes2), Long.valueOf(quontOfHour));
                    }
                } catch (Exception unused2) {
                    Locale locale7 = Locale.getDefault();
                    formatter2 = formatter.format(locale7, "%s%02d:%02d", quontOfSum, Long.valueOf(Minutes2), Long.valueOf(quontOfHour));
                }
            } else {
                Locale locale8 = Locale.getDefault();
                formatter2 = formatter.format(locale8, "%s%02d:%02d", quontOfSum, Long.valueOf(Minutes2), Long.valueOf(quontOfHour));
            }
        }
        String str = formatter2.toString();
        return str;
    }


    public final void updatePlayPauseButton() {
        q_2 player2 = this.player;
        boolean playing = true;
        // Idle or ended players always show the play icon
        boolean showPlay = player2 == null || ((m0_2) player2).q() == 4 || ((m0_2) player2).q() == 1;
        // The pause icon needs both n() true and a state that is neither idle nor ended. Otherwise
        // the play icon shows.
        if (this.player == null || !((m0_2) this.player).n()) {
            playing = false;
        }

        ImageView findCachedView = (ImageView) findCachedView(R.id.media_preview_video_play_pause);
        findCachedView.setImageResource((playing && !showPlay) ? R.drawable.exo_styled_controls_pause : R.drawable.exo_styled_controls_play);

    }


    public final void updateProgress() {
        // Updates only while VISIBLE (0) and attached, and any posted follow-up stops here as
        // well. Hiding or detaching ends the polling chain.
        if ((getVisibility() == 0) && isAttachedToWindow()) {
            z1_2 player = this.player;

            long startM = 0;
            long length = 0;
            if (player != null) {
                // Position and buffered position are shifted by windowOffsetMs so they match the
                // duration set on the time bar.
                startM = this.windowOffsetMs + player.k();
                length = this.windowOffsetMs + player.O();
            }
            TextView findCachedView2 = (TextView) findCachedView(R.id.media_preview_exo_position);
            // While the user drags the bar, the position text is left to the scrub callbacks so
            // the preview time is not overwritten by the player position.
            if (findCachedView2 != null && !this.scrubbing) {
                findCachedView2.setText(formatTime(this.formatBuilder, this.formatter, startM));
            }

            d_2 prColPro = this.timeBar;
            if (prColPro != null) {
                prColPro.setPosition(startM);
                prColPro.setBufferedPosition(length);

            }

            // Clearing any pending update first keeps at most one updateProgressAction chain
            // alive, however often this is called.
            removeCallbacks(this.updateProgressAction);
            int playbackState = player == null ? 1 : player.q();
            if (player == null || !player.u()) {
                // A paused player keeps polling once a second. State 1 or 4, and no player at all,
                // stop the chain until something calls updateProgress again.
                if (!(playbackState == 4 || playbackState == 1)) {
                    postDelayed(this.updateProgressAction, maxUpdateIntervalMs);
                }
            } else {
                d_2 prColPro2 = this.timeBar;
                long delayMs = prColPro2 != null ? prColPro2.getPreferredUpdateDelay() : maxUpdateIntervalMs;
                // Waits only until the next whole second of media time, capped by the time bar's
                // preferred delay. Example: startM 3400 and a preferred delay of 500 give min(500,
                // 1000 - 400) = 500 ms.
                long mediaTimeDelayMs = Math.min(delayMs, 1000 - (startM % 1000));
                float speed = player.e().u;

                // Converts media time to wall-clock time. At speed 2.0 the 500 ms above becomes
                // 250 ms. A speed of zero or less falls back to maxUpdateIntervalMs (1000 ms) to
                // avoid dividing by zero.
                long playbackDelayMs = speed > 0.0f ? (long) (((float) mediaTimeDelayMs) / speed) : maxUpdateIntervalMs;

                //数据实时回报一下，无论定时器以多频繁的调度，只在最低和最高更新间隔之间更新
                long clampedPlaybackDelayMs = j0_2.j(playbackDelayMs, minUpdateIntervalMs, maxUpdateIntervalMs);
                postDelayed(updateProgressAction, clampedPlaybackDelayMs);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the auto-hide countdown every time the view is attached.
        resetHideTimeout();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending hide so it cannot run against a detached view.
        removeCallbacks(this.hideAction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Any touch restarts the 5 second countdown before normal touch handling.
        resetHideTimeout();
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Only non-null lookups are cached, so a missing id is searched again on every call and
     * returns null. Callers that dereference the result directly rely on the id existing in the
     * inflated layout.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(i);
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                map.put(i, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public final class PlaybackListener implements z1_2.d_2, d_2.a_2 {
        @Override // com.google.android.exoplayer2.ui.d_2.a_2
        public void c0(d_2 timeBar, long position) {
            // Set at drag start so updateProgress stops writing the position text during the drag.
            SimpleVideoControlView.this.scrubbing = true;
            TextView findCachedView = (TextView) SimpleVideoControlView.this.findCachedView(R.id.media_preview_exo_position);
            if (findCachedView != null) {
                SimpleVideoControlView simpleVideoControlView = SimpleVideoControlView.this;
                findCachedView.setText(
                        simpleVideoControlView.formatTime(simpleVideoControlView.formatBuilder, simpleVideoControlView.formatter, position));
            }
        }

        @Override // com.google.android.exoplayer2.ui.d_2.a_2
        public void N(d_2 timeBar, long position) {
            TextView findCachedView = (TextView) SimpleVideoControlView.this.findCachedView(R.id.media_preview_exo_position);
            if (findCachedView != null) {
                SimpleVideoControlView simpleVideoControlView = SimpleVideoControlView.this;
                findCachedView.setText(
                        simpleVideoControlView.formatTime(simpleVideoControlView.formatBuilder, simpleVideoControlView.formatter, position));
            }
        }

        @Override // com.google.android.exoplayer2.ui.d_2.a_2
        public void d0(d_2 timeBar, long position, boolean canceled) {
            int windowIndex;
            SimpleVideoControlView.this.scrubbing = false;
            if (!canceled) {
                q_2 player2 = SimpleVideoControlView.this.player;

                if (player2 != null) {
                    m0_2 player = (m0_2) player2;
                    p2_2 timeline = player.K();
                    Intrinsics.d(timeline, "player.currentTimeline");
                    // On an empty timeline there are no windows to walk, so the seek stays in the
                    // current window at the raw position.
                    if (timeline.s()) {
                        windowIndex = player.A();
                    } else {
                        // Maps a position on the bar to a window index plus an offset inside that
                        // window. Example: window lengths 10000 and 20000 with a position of 25000
                        // seek to window 1 at 15000. A position past the last window is pinned to
                        // that window's length.
                        int windowCount = timeline.r();
                        windowIndex = 0;
                        while (true) {
                            long windowDurationMs = timeline.p(windowIndex, SimpleVideoControlView.this.window).c();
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
                    player.m(windowIndex, position);
                    // Refreshes at once so the bar and text reflect the seek without waiting for
                    // the next scheduled update.
                    SimpleVideoControlView.this.updateProgress();
                }
            }
        }

        @Override
        public void s(boolean flag) {
        }

        @Override
        public void Y(int state) {
        }

        @Override
        public void j0(z1_2 player, z1_2.c_2 events) {
            Intrinsics.e(player, "player");
            Intrinsics.e(events, "events");
            // Recomputes duration and markers only when events.b(11, 0) holds, and ignores all
            // other event sets.
            if (events.b(11, 0)) {
                SimpleVideoControlView.this.updateTimeline();
            }
        }

        @Override
        public void I(int value) {}

        @Override
        public void J(boolean flag, int value) {}

        @Override
        public void L(boolean flag) {}

        @Override
        public void M(int value) {
        }

        @Override
        public void O(n_2 info) {
        }

        @Override
        public void P(z1_2.e_2 previous, z1_2.e_2 current, int reason) {
        }

        @Override
        public void Q(int value) {
        }

        @Override
        public void R(boolean flag) {
        }

        @Override
        public void S() {
        }

        @Override
        public void T() {
        }

        @Override
        public void U(p2_2 timeline, int reason) {
        }

        @Override
        public void V(z1_2.b_2 commands) {
        }

        @Override
        public void W(y1_2 parameters) {
        }

        @Override
        public void X(u_2 parameters) {
        }

        @Override
        public void Z(s2_2 tracks) {
        }

        @Override
        public void a0(boolean flag, int value) {
        }

        @Override
        public void b0(v1_2 error) {
        }

        @Override
        public void e0(j1_2 metadata) {
        }

        @Override
        public void g(y5.a_2 metadata) {
        }

        @Override
        public void g0(boolean flag) {
        }

        @Override
        public void h0(int width, int height) {
        }

        @Override
        public void i0(i1_2 item, int reason) {
        }

        @Override
        public void m0(v1_2 error) {
        }

        @Override
        public void o0(int value, boolean flag) {
        }

        @Override
        public void p0(boolean flag) {
        }

        @Override
        public void r(b7.u_2 videoSize) {
        }

        @Override
        public void u(List list) {
        }

        @Override
        public void y(c_2 cues) {
        }
    }


    public final void setPlayer(q_2 play) {
        Intrinsics.e(play, "play");
        // Setting the same player again is a no-op, so playbackListener is never registered twice
        // on it.
        if (Intrinsics.a(this.player, play)) {
            return;
        }
        q_2 player2 = this.player;
        // The previous player is unhooked before switching so its events no longer reach this
        // view.
        if (player2 != null) {
            m0_2 player = (m0_2) player2;
            player.S(this.playbackListener);
        }
        this.player = play;
        m0_2 player = (m0_2) play;
        player.r(this.playbackListener);
        if (this.player != null) {
            z1_2.d_2   dl = new z1_2.d_2() {

                @Override
                public void g0(boolean flag) {
                }

                @Override
                public void Y(int state) {
                    // State 4, which updatePlayPauseButton treats as ended, cancels the pending
                    // hide and shows the controls, so they stay up when playback finishes.
                    if (4 == state) {
                        SimpleVideoControlView.this.removeCallbacks(SimpleVideoControlView.this.hideAction);
                        //展示控制器
                        SimpleVideoControlView.this.showControls();
                    }
                    // Every state change re-evaluates the play/pause icon.
                    SimpleVideoControlView.this.updatePlayPauseButton();
                }

                @Override
                public void a0(boolean flag, int value) {
                }

                @Override
                public void U(p2_2 timeLine, int reason) {
                }

                @Override
                public void I(int value) {
                }

                @Override
                public void L(boolean flag) {
                }

                @Override
                public void r(b7.u_2 videoSize) {
                }

                @Override
                public void g(y5.a_2 metadata) {
                }

                @Override
                public void s(boolean flag) {
                }

                @Override
                public void R(boolean flag) {
                }

                @Override
                public void M(int value) {
                }

                @Override
                public void O(n_2 info) {
                }

                @Override
                public void P(z1_2.e_2 previous, z1_2.e_2 current, int reason) {
                }

                @Override
                public void S() {
                }

                @Override
                public void V(z1_2.b_2 commands) {
                }

                @Override
                public void W(y1_2 parameters) {
                }

                @Override
                public void X(u_2 parameters) {
                }

                @Override
                public void Z(s2_2 tracks) {
                }

                @Override
                public void b0(v1_2 error) {
                }

                @Override
                public void i0(i1_2 item, int reason) {
                }

                @Override
                public void j0(z1_2 player, z1_2.c_2 events) {
                }

                @Override
                public void m0(v1_2 error) {
                }

                @Override
                public void p0(boolean flag) {
                }

                @Override
                public void u(List list) {
                }

                @Override
                public void y(c_2 cues) {
                }

                @Override
                public void h0(int width, int height) {
                }

                @Override
                public void Q(int value) {
                }

                @Override
                public void T() {
                }

                @Override
                public void J(boolean flag, int value) {
                }

                @Override
                public void e0(j1_2 metadata) {
                }

                @Override
                public void o0(int value, boolean flag) {
                }
            };
            final z1_2.d_2 ls = dl;
            z1_2 cp = this.player;
            ((m0_2) cp).r(ls);
        }
        updateTimeline();
    }

    /**
     * Replaces any earlier listener, so only one is notified at a time.
     */
    public final void setVisibleListener(Function1<? super Integer, Unit> block) {
        Intrinsics.e(block, "block");
        this.visibilityListener = block;
    }

    /**
     * Listeners are told View.GONE after the four control views are hidden, and View.VISIBLE in
     * showControls.
     */
    public final void hideControls() {
        findCachedView(R.id.media_video_control_bottom_bg).setVisibility(View.GONE);
        ((ImageView) findCachedView(R.id.media_preview_video_play_pause)).setVisibility(View.GONE);
        ((DefaultTimeBar) findCachedView(R.id.media_preview_process)).setVisibility(View.GONE);
        ((RelativeLayout) findCachedView(R.id.media_preview_control_bottom)).setVisibility(View.GONE);
        Function1<? super Integer, Unit> function1 = this.visibilityListener;
        if (function1 != null) {
            function1.b(Integer.valueOf(View.GONE));
        }
    }

    /**
     * Removing before posting leaves exactly one pending hide, which fires 5000 ms after the
     * latest call.
     */
    public final void resetHideTimeout() {
        removeCallbacks(this.hideAction);
        postDelayed(this.hideAction, 5000L);
    }

    public final void showControls() {
        ((ImageView) findCachedView(R.id.media_preview_video_play_pause)).setVisibility(View.VISIBLE);
        ((DefaultTimeBar) findCachedView(R.id.media_preview_process)).setVisibility(View.VISIBLE);
        ((RelativeLayout) findCachedView(R.id.media_preview_control_bottom)).setVisibility(View.VISIBLE);
        findCachedView(R.id.media_video_control_bottom_bg).setVisibility(View.VISIBLE);
        Function1<? super Integer, Unit> function1 = this.visibilityListener;
        if (function1 != null) {
            function1.b(Integer.valueOf(View.VISIBLE));
        }
    }

    public final void updateTimeline() {
        z1_2 player2 = this.player;
        if (player2 != null) {
            this.windowOffsetMs = 0L;
            long durationUs = 0L;
            z1_2 player = player2;
            p2_2 timeline = player.K();
            Intrinsics.d(timeline, "player.currentTimeline");
            if (!timeline.s()) {
                p2_2 currentTimeline = timeline;
                int currentIndex = player.A();
                int index = currentIndex;
                // The loop starts at currentIndex, so its first pass sets windowOffsetMs from a
                // durationUs of 0 and breaks after adding that window. The shown duration is
                // therefore the current window's H alone, and windowOffsetMs stays 0. An unset H
                // leaves the duration at 0.
                while (true) {
                    if (index == currentIndex) {
                        this.windowOffsetMs = j0_2.V(durationUs);
                    }
                    currentTimeline.p(index, this.window);
                    long windowDurationUs = this.window.H;
                    if (windowDurationUs == -9223372036854775807L) {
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
            long durationMs = j0_2.V(durationUs);
            TextView findCachedView = (TextView) findCachedView(R.id.media_preview_exo_duration);
            if (findCachedView != null) {
                findCachedView.setText(formatTime(this.formatBuilder, this.formatter, durationMs));
            }
            d_2 gotoTimeLine = this.timeBar;
            // With no time bar, the duration text is still set and progress updates still run.
            if (!(gotoTimeLine != null)) {
                updateProgress();
                return;
            }
            gotoTimeLine.setDuration(durationMs);
            // The total marker count comes only from extraAdGroupTimesMs. The arrays only ever
            // grow, the extra entries are copied to the front, and the count tells the bar to
            // ignore any trailing slots.
            int adGorupsLen = (0 + this.extraAdGroupTimesMs.length);
            if (adGorupsLen > this.adGroupTimesMs.length) {
                int areaSizeAb = adGorupsLen;
                long[] freshTimesApAd = Arrays.copyOf(this.adGroupTimesMs, areaSizeAb);
                Intrinsics.d(freshTimesApAd, "copyOf(adGroupTimesMs, totalAdGroupCount)");
                this.adGroupTimesMs = freshTimesApAd;
                boolean[] freshStatusAd = Arrays.copyOf(this.playedAdGroups, areaSizeAb);
                Intrinsics.d(freshStatusAd, "copyOf(playedAdGroups, totalAdGroupCount)");
                this.playedAdGroups = freshStatusAd;
            }
            System.arraycopy(this.extraAdGroupTimesMs, 0, this.adGroupTimesMs, 0, this.extraAdGroupTimesMs.length);
            System.arraycopy(this.extraPlayedAdGroups, 0, this.playedAdGroups, 0, this.extraAdGroupTimesMs.length);
            gotoTimeLine.a(this.adGroupTimesMs, this.playedAdGroups, adGorupsLen);
            updateProgress();
        }
    }
}
