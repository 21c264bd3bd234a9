package app.fragment.listeners;

import android.view.View;

import elvizo.transfer.movetoios.clone.home.fragment.MediaPreviewFragment;

/**
 * Despite the class name, a click here only toggles the preview controls. Nothing navigates back.
 */
public final class MediaPreviewBackClickListener implements View.OnClickListener {

    public final MediaPreviewFragment mediaPreviewFragment;

    public MediaPreviewBackClickListener(MediaPreviewFragment fragment) {
        mediaPreviewFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MediaPreviewFragment fragment = mediaPreviewFragment;
        int position = MediaPreviewFragment.defaultPosition;
        fragment.toggleControls();
    }
}
