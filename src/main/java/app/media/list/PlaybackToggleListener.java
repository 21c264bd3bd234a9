package app.media.list;

import android.view.View;
import android.widget.ImageView;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PlaybackToggleListener implements View.OnClickListener {
    
    public final SimpleVideoControlView view;
    
    public PlaybackToggleListener(SimpleVideoControlView view) {
        this.view = view;
    }
    
    @Override
    public final void onClick(View view) {
        SimpleVideoControlView controlView = this.view;
        Intrinsics.checkNotNullParameter(controlView, "this$0");
        ExoPlayer player = controlView.player;
        Integer state = null;
        if (player != null) {
            state = player.getPlaybackState();
        }
        
        // For any state other than idle or ended, if getPlayWhenReady() is true or there is no
        // player, pause() runs. The method then returns without changing the play/pause button's
        // visibility.
        if ((state == null || state != Player.STATE_IDLE) && (state == null || state != Player.STATE_ENDED)) {
            ExoPlayer player1 = controlView.player;
            if ((player1 == null || player1.getPlayWhenReady()) == true) {
                ExoPlayer player2 = controlView.player;
                if (player2 != null) {
                    player2.pause();
                }
                
                controlView.resetHideTimeout();
                controlView.updatePlayPauseButton();
                return;
            }
        }
        // The state is read again before choosing between prepare() and seekTo().
        if (player != null) {
            state = player.getPlaybackState();
        } else {
            state = null;
        }
        
        // idle prepares the player again, ended seeks back within the current item
        if ((state == null || state != Player.STATE_IDLE)) {
            if (state != null && state == Player.STATE_ENDED) {
                player.seekTo(player.getCurrentMediaItemIndex(), C.TIME_UNSET);
            }
        } else {
            player.prepare();
        }
        
        // play() runs on every path that reaches here, after any prepare() or seekTo() call.
        if (player != null) {
            player.play();
        }
        
        ((ImageView) controlView.findCachedView(R.id.media_preview_video_play_pause)).setVisibility(View.GONE);
        // The play/pause button is hidden, and the listener receives View.GONE so it sees the same
        // visibility.
        Function1<? super Integer, Unit> visibilityListener = controlView.visibilityListener;
        if (visibilityListener != null) {
            Integer visibility = View.GONE;
            visibilityListener.invoke(visibility);
        }
        
        // Both exits end by resetting the hide timeout and refreshing the button.
        controlView.resetHideTimeout();
        controlView.updatePlayPauseButton();
    }
}
