package app.media.list;

import android.view.View;
import android.widget.ImageView;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView;

import e4.f_2;

import g5.e_2;
import g5.m0_2;
import g5.q_2;

import oe.l_2;

public final class PlaybackToggleListener implements View.OnClickListener {
    
    public final SimpleVideoControlView view;
    
    public PlaybackToggleListener(SimpleVideoControlView view) {
        this.view = view;
    }
    
    @Override
    public final void onClick(View view) {
        SimpleVideoControlView view1 = this.view;
        int unsetIndex = SimpleVideoControlView.unsetIndex;
        f_2.e(view1, "this$0");
        q_2 player = view1.player;
        Integer state = null;
        if (player != null) {
            state = ((m0_2) player).q();
        }
        
        // For any state other than 1 or 4, if n() is true or there is no player, c() runs. The
        // method then returns without changing the play/pause button's visibility.
        if ((state == null || state != 1) && (state == null || state != 4)) {
            q_2 player1 = view1.player;
            if ((player1 == null || ((m0_2) player1).n()) == true) {
                q_2 player2 = view1.player;
                if (player2 != null) {
                    ((e_2) player2).c();
                }
                
                view1.resetHideTimeout();
                view1.updatePlayPauseButton();
                return;
            }
        }
        // The state is read again before choosing between b() and m().
        if (player != null) {
            state = ((m0_2) player).q();
        } else {
            state = null;
        }
        
        // state 1 prepares the player again, state 4 seeks back within the current item
        if ((state == null || state != 1)) {
            if (state != null && state == 4) {
                ((m0_2) player).m(((m0_2) player).A(), -9223372036854775807L);
            }
        } else {
            ((m0_2) player).b();
        }
        
        // g() runs on every path that reaches here, after any b() or m() call.
        if (player != null) {
            ((e_2) player).g();
        }
        
        ((ImageView) view1.findCachedView(R.ViewIds.media_preview_video_play_pause)).setVisibility(8);
        // The play/pause button is hidden, and the listener receives View.GONE so it sees the same
        // visibility.
        l_2 visibilityListener = view1.visibilityListener;
        if (visibilityListener != null) {
            Integer visibility = View.GONE;
            visibilityListener.b(visibility);
        }
        
        // Both exits end by resetting the hide timeout and refreshing the button.
        view1.resetHideTimeout();
        view1.updatePlayPauseButton();
    }
}
