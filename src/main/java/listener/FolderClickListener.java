/*
 * Turns a tap on a media folder header into an ExpandFolderEvent for that folder's name. The event
 * asks the folder's MediaSelectionViewModel for the opposite of the state the header's arrow
 * currently shows.
 */
package listener;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.media.event.MediaEvent;
import app.media.list.MediaFolderItemView;
import app.media.selection.MediaSelectionViewModel;
import elvizo.transfer.movetoios.clone.R;

/**
 * Tapping a folder header expands a collapsed folder or collapses an expanded one. The arrow's
 * selected state is the folder's current expand state.
 */
public final class FolderClickListener implements View.OnClickListener {
    public final MediaFolderItemView folderItem;
    public final int type;

    public FolderClickListener(MediaFolderItemView folderItem, int type) {
        this.folderItem = folderItem;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        MediaSelectionViewModel viewModel = folderItem.viewModel;
        // With no view model attached to the folder item, the tap does nothing.
        if (viewModel != null) {
            // The arrow's selected flag is read straight from the cached view. For example, a
            // selected arrow means expanded, so the event carries false and asks for a collapse.
            boolean expanded = ((AppCompatImageView) folderItem.findCachedView(R.id.item_media_folder_arrow)).isSelected();
            viewModel.sendIntent(new MediaEvent.ExpandFolderEvent(folderItem.folderName, !expanded));
        }
    }
}
