/*
 * Dismisses a CloseDialog on a debounced click only while it is showing, so a repeated or late tap
 * does nothing; any exception is swallowed.
 */
package dialogs;

import android.view.View;

import app.base.DebouncedClickListener;

public class DismissIfShowingClickListener extends DebouncedClickListener {

    public final CloseDialog dialog;

    public DismissIfShowingClickListener(CloseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDebouncedClick(View view) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {
        }
    }
}
