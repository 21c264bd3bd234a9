/*
 * Handles the negative button of CommonDialog: passes which = 0 to the builder's clickListener
 * when one is set, then dismisses; exceptions are swallowed, and one thrown by the listener skips
 * the dismissal.
 */
package dialogs;

import android.view.View;

import app.base.DebouncedClickListener;

public class NegativeClickListener extends DebouncedClickListener{

    public final CommonDialog dialog;

    public NegativeClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View view) {
        try {
            if (dialog.builder.clickListener != null) {
                dialog.builder.clickListener.onClick(dialog, 0);
            }
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
