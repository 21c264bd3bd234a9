/*
 * dismiss() runs before callback.delete(), so the dialog is already closing when the removal
 * starts; callback must be set.
 */
package dialog;

import android.view.View;

/**
 * Closes the select dialog, then removes the tapped photo through its callback.
 */
public class DeleteClickListener implements View.OnClickListener {
    public final SelectDialog dialog;

    public DeleteClickListener(SelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.callback.delete();
    }
}
