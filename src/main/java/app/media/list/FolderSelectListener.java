/*
 * Click handler for a folder row's selection checkbox. It flips the checkbox's selected state and,
 * when the row has a view model, sends an update-selection event with the folder name, the new
 * state and the row position.
 */
package app.media.list;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.base.BaseViewModel;
import app.media.event.MediaEvent;

import elvizo.transfer.movetoios.clone.R;

import kotlin.jvm.internal.Intrinsics;

public final class FolderSelectListener implements View.OnClickListener {
    public final MediaFolderItemView folderItem;
    
    public FolderSelectListener(MediaFolderItemView folderItem) {
        this.folderItem = folderItem;
    }
    
    @Override
    public final void onClick(View view) {
        MediaFolderItemView folderItem = this.folderItem;
        Intrinsics.checkNotNullParameter(folderItem, "this$0");
        AppCompatImageView selectedView = (AppCompatImageView) folderItem.findCachedView(R.id.item_media_folder_selected);
        selectedView.setSelected(!selectedView.isSelected());
        BaseViewModel viewModel = folderItem.viewModel;
        // Without a view model the toggle is only visual and no event is sent.
        if (viewModel != null) {
            // The state is read back from the view after the toggle, so the event carries the new
            // value, e.g. true after tapping an unselected box.
            MediaEvent event = new MediaEvent.UpdateSelectionEvent(folderItem.folderName,
                    ((AppCompatImageView) folderItem.findCachedView(R.id.item_media_folder_selected)).isSelected(),
                    folderItem.position);
            viewModel.sendIntent(event);
        }
    }
}
