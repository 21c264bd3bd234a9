/*
 * Handles a tap on the calendar row's permit button by checking calendar permission at that moment
 * and passing the type and result to PermissionDialog.onPermitResult.
 */
package dialogs;

import android.view.View;

import app.base.DebouncedClickListener;
import app.feedback.PermissionUtils;

public class CalendarPermitListener extends DebouncedClickListener{

    public final PermissionDialog dialog;

    public CalendarPermitListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View v) {
        PermissionDialog.onPermitResult(dialog, PermissionDialog.PERMISSION_CALENDAR,
                PermissionUtils.hasCalendarPermission(this.dialog.getContext()));
    }
}
