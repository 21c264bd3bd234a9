/*
 * Click listener for a MediaDetailDialog that acts only when built with index 1, and then
 * dismisses the dialog.
 */
package widget;

import android.view.View;

import dialogs.MediaDetailDialog;

/**
 * Click listener for the media detail dialog; index 1 is the close button, which dismisses it.
 */
public class IndexedClickListener implements View.OnClickListener {
    public final MediaDetailDialog dialog;
    public final int index;

    public IndexedClickListener(MediaDetailDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Every other index leaves the click with no effect.
        if (index == 1) {
            dialog.dismiss();
        }
    }
}
