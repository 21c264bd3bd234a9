/*
 * Handles a tap on the storage row's permit button, passing the dialog's isStorageGranted result
 * to PermissionDialog.onPermitResult with the storage type.
 */
package dialogs;

import android.view.View;

import app.base.DebouncedClickListener;

public class StoragePermitListener extends DebouncedClickListener{

    public final PermissionDialog dialog;

    public StoragePermitListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View v) {
        PermissionDialog.onPermitResult(dialog, PermissionDialog.PERMISSION_STORAGE, dialog.isStorageGranted());
    }
}
