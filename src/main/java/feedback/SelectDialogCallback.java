/*
 * Routes the three dialog actions to FeedbackActivity for one fixed slot index.
 */
package feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

/**
 * Carries out the choice made in the select dialog for one photo slot: index is the tapped photo,
 * or -1 for the add tile.
 */
public class SelectDialogCallback {
    public final FeedbackActivity activity;
    public final int index;

    public SelectDialogCallback(FeedbackActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public void capture() {
        // Camera permission and capture are left to the activity, which receives the slot index.
        activity.requestCameraAndCapture(index);
    }

    /**
     * Opens the gallery. A tapped photo is replaced (1004); the add tile appends (1002).
     */
    public void browse() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // A true result from selectIndex(index) gives 1004 and false gives 1002; the code comes
        // back with the picked image.
        int requestCode = activity.selectIndex(index) ? 1004 : 1002;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void delete() {
        // Removal of this slot's photo is left to the activity's static helper.
        FeedbackActivity.removeImage(activity, index);
    }
}
