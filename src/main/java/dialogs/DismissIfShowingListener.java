/*
 * Dismisses the given CloseDialog on a debounced click, but only if it is currently showing;
 * exceptions thrown while checking or dismissing are ignored.
 */
package dialogs;

import android.view.View;

import app.base.DebouncedClickListener;

public class DismissIfShowingListener extends DebouncedClickListener{

    public final CloseDialog dialog;

    public DismissIfShowingListener(CloseDialog dialog) {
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
