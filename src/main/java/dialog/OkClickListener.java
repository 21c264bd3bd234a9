/*
 * Click listener that dismisses the dialog given at construction on any click, ignoring which view
 * fired it.
 */
package dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog.
 */
public class OkClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public OkClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
