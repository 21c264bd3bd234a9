/*
 * Click handler for a media selection screen that only leaves the screen, passing the tap to the
 * hosting activity's back handling without logging any event.
 */
package app.fragment.listeners;

import android.view.View;

import elvizo.transfer.movetoios.clone.home.fragment.MediaSelectionFragment;

public final class MediaBackClickListener implements View.OnClickListener {
    public final MediaSelectionFragment fragment;

    public MediaBackClickListener(MediaSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.requireActivity().onBackPressed();
    }
}
