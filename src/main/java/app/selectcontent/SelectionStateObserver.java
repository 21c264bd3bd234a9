/*
 * Reacts when a content type finishes loading. For type 2, 4, 128 or 256, it refreshes that
 * category's status and works out whether the category counts as selected. It then reports the
 * result to the fragment and refreshes select-all and the totals.
 */
package app.selectcontent;

import androidx.lifecycle.Observer;

import app.transfer.stats.SelectionState;

import elvizo.transfer.movetoios.clone.home.fragment.content.SelectContentFragment;

public class SelectionStateObserver implements Observer<Integer> {
    public final SelectContentFragment fragment;

    public SelectionStateObserver(SelectContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Integer type) {
        // For any other type value, every status refresh is skipped and selected stays false, but
        // the calls after the chain still run.
        boolean selected = false;
        if (type == 2) {
            fragment.updateContactsStatus();
            // A category counts as selected if its image is already selected or its loaded data
            // has entries. typeImages is indexed 0 to 3 in the order contacts, calendar, photos,
            // videos.
            selected = fragment.typeImages[0].isSelected()
                    || fragment.hasItems(SelectionState.INSTANCE.contacts.items);
        } else if (type.intValue() == 4) {
            fragment.updateCalendarStatus();
            // Calendar checks its entry count directly instead of going through hasItems.
            selected = fragment.typeImages[1].isSelected()
                    || SelectionState.INSTANCE.calendar.getEntryCount() > 0;
        } else if (type.intValue() == 128) {
            fragment.updatePhotosStatus();
            selected = fragment.typeImages[2].isSelected()
                    || fragment.hasItems(SelectionState.INSTANCE.media.images);
        } else if (type.intValue() == 256) {
            fragment.updateVideosStatus();
            selected = fragment.typeImages[3].isSelected()
                    || fragment.hasItems(SelectionState.INSTANCE.media.videos);
        }
        fragment.onTypeLoaded(selected, type);
        fragment.updateSelectAll();
        // Failures in the size or text refresh are ignored, so an error there never leaves
        // onChanged by an exception.
        try {
            fragment.updateSizeAndTime();
            fragment.updateItemTexts();
        } catch (Exception e) {
        }
    }
}
