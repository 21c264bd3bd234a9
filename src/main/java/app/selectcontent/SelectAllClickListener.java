/*
 * Toggles select-all on the content screen. With any content permission, it flips the select-all
 * image and sets each category to match, limited by that category's own permission. Without one,
 * it asks for permissions instead.
 */
package app.selectcontent;

import app.feedback.PermissionUtils;

import android.view.View;

import elvizo.transfer.movetoios.clone.home.fragment.content.SelectContentFragment;

public class SelectAllClickListener implements View.OnClickListener{
    public final SelectContentFragment fragment;


    public SelectAllClickListener(SelectContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (PermissionUtils.hasAnyContentPermission(fragment.getContext())) {
            fragment.selectAllImg.setSelected(!fragment.selectAllImg.isSelected());
            boolean isSelectAllAfterClick = fragment.selectAllImg.isSelected();
            // Each category ends up selected only when its permission is granted and select-all is
            // now on, so turning select-all off clears all four.
            fragment.setContactsSelected(PermissionUtils.hasContactsPermission(fragment.getContext()) && isSelectAllAfterClick, false);
            fragment.setCalendarSelected(PermissionUtils.hasCalendarPermission(fragment.getContext()) && isSelectAllAfterClick, false);
            // Photos and videos both depend on the storage permission, so they are set together.
            boolean mediaSelected = PermissionUtils.hasStoragePermission(fragment.getContext()) && isSelectAllAfterClick;
            fragment.setPhotosSelected(mediaSelected, false);
            fragment.setVideosSelected(mediaSelected, false);
            // Errors from the size and text refresh are ignored, so the next button is still
            // updated.
            try {
                fragment.updateSizeAndTime();
                fragment.updateItemTexts();
            }catch (Exception e){

            }

            fragment.updateNextButton();
        } else {
            fragment.requestPermissions(true);
        }
    }
}
