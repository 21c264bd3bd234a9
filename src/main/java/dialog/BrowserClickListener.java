/*
 * dismiss() runs before callback.browse(), so the dialog is already closing when the gallery pick
 * starts; callback must be set.
 */
package dialog;

import android.view.View;

/**
 * Closes the select dialog, then picks a photo from the gallery through its callback.
 */
public class BrowserClickListener implements View.OnClickListener {
    public final SelectDialog dialog;

    public BrowserClickListener(SelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.callback.browse();
    }
}
