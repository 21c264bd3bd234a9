/*
 * Only dismiss() is called here; none of the dialog's callback methods run, so the photos stay as
 * they were.
 */
package dialog;

import android.view.View;

/**
 * Closes the select dialog without choosing anything.
 */
public class CancelClickListener implements View.OnClickListener {
    public final SelectDialog dialog;

    public CancelClickListener(SelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
