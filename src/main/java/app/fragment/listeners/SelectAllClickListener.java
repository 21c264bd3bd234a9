/*
 * Toggles the select-all icon of MediaRecentFragment and sends a SelectAllEvent carrying the
 * icon's new selected state to the fragment's view model.
 */
package app.fragment.listeners;

import android.view.View;
import android.widget.ImageView;

import app.media.event.MediaEvent;
import app.media.selection.MediaSelectionViewModel;

public final class SelectAllClickListener implements View.OnClickListener {

    public final MediaRecentFragment recentFragment;

    public SelectAllClickListener(MediaRecentFragment fragment) {
        this.recentFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MediaRecentFragment fragment = recentFragment;

        ImageView imageView = fragment.selectAllImageView;
        if (imageView != null) {
            imageView.setSelected(!imageView.isSelected());
        }

        MediaSelectionViewModel viewModel = fragment.getViewModel();

        ImageView selectAllImageView = fragment.selectAllImageView;

        // With no select-all view nothing is toggled and the default true is sent, so every such
        // click requests select-all.
        boolean isSelected = true;
        if (selectAllImageView != null) {
            isSelected = selectAllImageView.isSelected();
        }

        viewModel.sendIntent(new MediaEvent.SelectAllEvent(isSelected));
    }
}
