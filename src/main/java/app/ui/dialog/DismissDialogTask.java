/*
 * Runnable that dismisses the given LoadingDialog only if it is still showing, so a late run does
 * nothing.
 */
package app.ui.dialog;

public class DismissDialogTask implements Runnable {
    public final LoadingDialog dialog;

    public DismissDialogTask(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
