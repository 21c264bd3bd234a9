/*
 * Handles the close button of PermissionDialog; dismissing runs the dialog's dismiss() override,
 * which updates the activity and fragments before closing when a callback is set.
 */
package dialogs;

import android.view.View;

import app.base.DebouncedClickListener;

public class PermissionCloseListener extends DebouncedClickListener{

    public final PermissionDialog dialog;

    public PermissionCloseListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
