/*
 * dismiss() runs before callback.capture(), so the dialog is already closing when the capture
 * starts; callback must be set.
 */
package dialog;

import android.view.View;

/**
 * Closes the select dialog, then takes a photo through its callback.
 */
public class CaptureClickListener implements View.OnClickListener {
    public final SelectDialog dialog;

    public CaptureClickListener(SelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.callback.capture();
    }
}
