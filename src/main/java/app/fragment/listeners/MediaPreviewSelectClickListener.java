/*
 * Handles taps on the preview screen's select control. For the item being previewed, it sends
 * SelectItemEvent to the shared MediaSelectionViewModel and then asks the fragment to refresh that
 * item's selection display; with no item set, a tap does nothing.
 */
package app.fragment.listeners;

import android.view.View;

import app.base.BaseViewModel;
import app.media.event.MediaEvent;
import app.media.folder.MediaItem;
import app.media.selection.MediaSelectionViewModel;
import elvizo.transfer.movetoios.clone.home.fragment.MediaPreviewFragment;
import kotlin.jvm.internal.Intrinsics;

public final class MediaPreviewSelectClickListener implements View.OnClickListener {

    public final MediaPreviewFragment mediaPreviewFragment;

    public MediaPreviewSelectClickListener(MediaPreviewFragment fragment) {
        mediaPreviewFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MediaPreviewFragment fragment = mediaPreviewFragment;
        if (fragment.mediaItem != null) {
            BaseViewModel viewModel = (MediaSelectionViewModel) fragment.viewModel.getValue();
            MediaItem item = fragment.mediaItem;
            Intrinsics.checkNotNull(item);
            // The event goes out before updateSelectState runs, so the refresh follows the
            // selection request.
            viewModel.sendIntent(new MediaEvent.SelectItemEvent(item, -1));

            MediaItem selectedItem = fragment.mediaItem;
            Intrinsics.checkNotNull(selectedItem);
            fragment.updateSelectState(selectedItem);
        }
    }
}
