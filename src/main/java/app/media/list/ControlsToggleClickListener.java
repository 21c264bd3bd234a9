/*
 * The listener keeps no state of its own. On each tap it reads the play/pause button's visibility
 * on the held SimpleVideoControlView and uses it to choose between showControls and hideControls.
 */
package app.media.list;

import android.view.View;
import android.widget.ImageView;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tapping the video area toggles the controls: they are shown while the play/pause button is GONE
 * and hidden otherwise.
 */
public final class ControlsToggleClickListener implements View.OnClickListener {
    
    public final SimpleVideoControlView view;
    
    public ControlsToggleClickListener(SimpleVideoControlView view) {
        this.view = view;
    }
    
    @Override
    public final void onClick(View view) {
        SimpleVideoControlView controlView = this.view;
        // The check runs on the stored control view; the clicked view passed to onClick is not
        // consulted.
        Intrinsics.checkNotNullParameter(controlView, "this$0");
        if (((ImageView) controlView.findCachedView(R.id.media_preview_video_play_pause)).getVisibility() == View.GONE) {
            controlView.showControls();
        } else {
            controlView.hideControls();
        }
    }
}
