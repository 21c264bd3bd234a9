/*
 * Handles the close icon of NoSpaceDialog: notifies the dialog's listener, if one is set, then
 * dismisses the dialog.
 */
package dialogs;

import android.view.View;

import app.base.DebouncedClickListener;

public class CloseClickListener extends DebouncedClickListener{

    public final NoSpaceDialog dialog;

    public CloseClickListener(NoSpaceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View view) {
        // The listener gets which = 0, the same value the got-it button sends; an exception from
        // it is swallowed and skips dismiss().
        try {
            if (dialog.clickListener != null) {
                dialog.clickListener.onClick(dialog, 0);
            }
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
