package app.media.list;

import android.view.View;
import android.widget.ImageView;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.ExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PlaybackToggleListener implements View.OnClickListener {
    
    public final SimpleVideoControlView view;
    
    public PlaybackToggleListener(SimpleVideoControlView view) {
        this.view = view;
    }
    
    @Override
    public final void onClick(View view) {
        SimpleVideoControlView view1 = this.view;
        int unsetIndex = SimpleVideoControlView.unsetIndex;
        Intrinsics.checkNotNullParameter(view1, "this$0");
        ExoPlayer player = view1.player;
        Integer state = null;
        if (player != null) {
            state = player.getPlaybackState();
        }
        
        // For any state other than 1 or 4, if n() is true or there is no player, c() runs. The
        // method then returns without changing the play/pause button's visibility.
        if ((state == null || state != 1) && (state == null || state != 4)) {
            ExoPlayer player1 = view1.player;
            if ((player1 == null || player1.getPlayWhenReady()) == true) {
                ExoPlayer player2 = view1.player;
                if (player2 != null) {
                    player2.pause();
                }
                
                view1.resetHideTimeout();
                view1.updatePlayPauseButton();
                return;
            }
        }
        // The state is read again before choosing between b() and m().
        if (player != null) {
            state = player.getPlaybackState();
        } else {
            state = null;
        }
        
        // state 1 prepares the player again, state 4 seeks back within the current item
        if ((state == null || state != 1)) {
            if (state != null && state == 4) {
                player.seekTo(player.getCurrentMediaItemIndex(), -9223372036854775807L);
            }
        } else {
            player.prepare();
        }
        
        // g() runs on every path that reaches here, after any b() or m() call.
        if (player != null) {
            player.play();
        }
        
        ((ImageView) view1.findCachedView(R.id.media_preview_video_play_pause)).setVisibility(8);
        // The play/pause button is hidden, and the listener receives View.GONE so it sees the same
        // visibility.
        Function1<? super Integer, Unit> visibilityListener = view1.visibilityListener;
        if (visibilityListener != null) {
            Integer visibility = View.GONE;
            visibilityListener.invoke(visibility);
        }
        
        // Both exits end by resetting the hide timeout and refreshing the button.
        view1.resetHideTimeout();
        view1.updatePlayPauseButton();
    }
}
