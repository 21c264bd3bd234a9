/*
 * AlertDialog subclass that carries a SelectDialogCallback and fixes its own window placement; it
 * sets no content or row listeners itself, so those come from the code that creates it.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

import feedback.SelectDialogCallback;

/**
 * Bottom sheet of the feedback page that offers capture, gallery, delete and cancel; its row
 * listeners reach the callback through this dialog.
 */
public class SelectDialog extends AlertDialog {
    public final SelectDialogCallback callback;

    public SelectDialog(Context context, SelectDialogCallback callback) {
        super(context, FeedbackActivity.themeResId);
        this.callback = callback;
    }

    /**
     * Anchored to the bottom at full width.
     */
    @Override
    public void show() {
        // The base show runs first, so the dialog's content and window are built before their
        // attributes are overridden.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The edited params only take effect once passed back through setAttributes; changing
            // the returned object alone does not move the window.
            window.setAttributes(lp);
        }
    }
}
