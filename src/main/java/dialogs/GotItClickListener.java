/*
 * Handles the got-it button of NoSpaceDialog: calls the dialog's clickListener with which = 0 when
 * one is set, then dismisses the dialog.
 */
package dialogs;

import android.view.View;

import app.base.DebouncedClickListener;

public class GotItClickListener extends DebouncedClickListener{

    public final NoSpaceDialog dialog;

    public GotItClickListener(NoSpaceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View view) {
        try {
            // An exception from the listener is swallowed and skips dismiss().
            if (dialog.clickListener != null) {
                dialog.clickListener.onClick(dialog, 0);
            }
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
