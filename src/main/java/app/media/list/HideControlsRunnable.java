/*
 * Wraps hideControls as a Runnable so hiding can be handed to anything that runs one, such as a
 * Handler post. The view stays referenced for as long as the Runnable is held.
 */
package app.media.list;

import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView;

/**
 * When run, it only hides the video controls; it starts nothing.
 */
public final class HideControlsRunnable implements Runnable {
    
    public final SimpleVideoControlView view;
    
    public HideControlsRunnable(SimpleVideoControlView view) {
        this.view = view;
    }
    
    @Override
    public void run() {
        SimpleVideoControlView controlView = this.view;
        controlView.hideControls();
    }
}
