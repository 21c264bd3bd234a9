/*
 * Click listener tied to one MediaPreviewFragment. Every click is forwarded to toggleControls,
 * whichever view was tapped.
 */
package app.fragment.listeners;

import android.view.View;

import elvizo.transfer.movetoios.clone.home.fragment.MediaPreviewFragment;

/**
 * A click here only toggles the preview controls. Nothing navigates back.
 */
public final class MediaPreviewToggleClickListener implements View.OnClickListener {

    public final MediaPreviewFragment mediaPreviewFragment;

    public MediaPreviewToggleClickListener(MediaPreviewFragment fragment) {
        mediaPreviewFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The fragment stays strongly referenced for as long as a view keeps this listener.
        MediaPreviewFragment fragment = mediaPreviewFragment;
        fragment.toggleControls();
    }
}
