/*
 * Click listener that dismisses the dialog passed to its constructor; the tapped view itself is
 * ignored.
 */
package dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog.
 */
public class DismissOnClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
