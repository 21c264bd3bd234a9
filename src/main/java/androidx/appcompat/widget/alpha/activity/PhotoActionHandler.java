/*
 * Forwards PhotoAdapter's add, delete and photo-click actions to static FeedbackActivity methods,
 * always for the activity given at construction.
 */
package androidx.appcompat.widget.alpha.activity;

import app.feedback3.PhotoAdapter;

public final class PhotoActionHandler implements PhotoAdapter.PhotoActionListener {
    public final FeedbackActivity owner;
    
    public PhotoActionHandler(final FeedbackActivity activity) {
        this.owner = activity;
    }
    
    @Override
    public void onAddClick() {
        // Adding passes false and index -1 because no existing photo is targeted; a photo click
        // passes true with its index.
        FeedbackActivity.showImageSourceDialog(this.owner, false, -1);
    }
    
    @Override
    public void onDeleteClick(final int position) {
        // Deleting needs only the index, so no dialog is shown and no flag is passed.
        FeedbackActivity.removeImage(this.owner, position);
    }
    
    @Override
    public void onPhotoClick(final int position) {
        FeedbackActivity.showImageSourceDialog(this.owner, true, position);
    }
}
