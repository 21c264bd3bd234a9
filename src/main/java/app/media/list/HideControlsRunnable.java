package app.media.list;

import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView;

/**
 * When run, it only hides the video controls; it starts nothing.
 */
public final class PreviewStartRunnable implements Runnable {
    
    public final SimpleVideoControlView view;
    
    public PreviewStartRunnable(SimpleVideoControlView view) {
        this.view = view;
    }
    
    @Override
    public void run() {
        SimpleVideoControlView controlView = this.view;
        int unsetIndex = SimpleVideoControlView.unsetIndex;
        controlView.hideControls();
    }
}
