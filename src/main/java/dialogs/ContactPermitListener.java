/*
 * Handles a tap on the contacts row's permit button by checking contacts permission at that moment
 * and passing the type and result to PermissionDialog.onPermitResult.
 */
package dialogs;

import android.view.View;

import app.base.DebouncedClickListener;
import app.feedback.PermissionUtils;

public class ContactPermitListener extends DebouncedClickListener{

    public final PermissionDialog dialog;

    public ContactPermitListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View v) {
        PermissionDialog.onPermitResult(dialog, PermissionDialog.PERMISSION_CONTACT,
                PermissionUtils.hasContactsPermission(this.dialog.getContext()));
    }
}
