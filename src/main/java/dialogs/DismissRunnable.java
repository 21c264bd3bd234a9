/*
 * Runnable that dismisses a ProgressDialog if it is still showing when run; any exception is
 * swallowed.
 */
package dialogs;

public class DismissRunnable implements Runnable{

    public final ProgressDialog dialog;

    public DismissRunnable(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {
        }
    }


}
