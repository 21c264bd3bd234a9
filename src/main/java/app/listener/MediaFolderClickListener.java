/*
 * Select-all click handler bound to one MediaFolderFragment. It toggles the icon first and then
 * builds the event's flag from the icon's new state.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;

import app.fragment.listeners.MediaFolderFragment;
import app.media.event.MediaEvent;

/**
 * The select-all icon of the Folders tab: flips the icon and asks the view model to select or
 * clear everything to match.
 */
public final class MediaFolderClickListener implements View.OnClickListener {
    public final MediaFolderFragment fragment;
    public final int type;

    public MediaFolderClickListener(MediaFolderFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // The view is read at click time, so it can be null if the fragment has not set it yet.
        ImageView imageView = fragment.selectAllImageView;
        if (imageView != null) {
            // Toggling before reading means the event carries the new state: an unselected icon
            // becomes selected and sends SelectAllEvent(true).
            imageView.setSelected(!imageView.isSelected());
        }
        // Without the icon view the event asks to select all.
        boolean isSelected = imageView == null || imageView.isSelected();
        fragment.getViewModel().sendIntent(new MediaEvent.SelectAllEvent(isSelected));
    }
}
