package app.media.list;

import android.view.View;
import android.widget.ImageView;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tapping the video area toggles the controls: they are shown while the play/pause button is GONE
 * (8) and hidden otherwise.
 */
public final class PlayPauseClickListener implements View.OnClickListener {
    
    public final SimpleVideoControlView view;
    
    public PlayPauseClickListener(SimpleVideoControlView view) {
        this.view = view;
    }
    
    @Override
    public final void onClick(View view) {
        SimpleVideoControlView view1 = this.view;
        int unsetIndex = SimpleVideoControlView.unsetIndex;
        Intrinsics.checkNotNullParameter(view1, "this$0");
        if (((ImageView) view1.findCachedView(R.id.media_preview_video_play_pause)).getVisibility() == 8) {
            view1.showControls();
        } else {
            view1.hideControls();
        }
    }
}
