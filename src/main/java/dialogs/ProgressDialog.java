/*
 * Progress dialog built from dialog_progress_layout with a transparent window; every call to show
 * starts the timeout again on its content view.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import elvizo.transfer.movetoios.clone.R;

/**
 * Small modal "connecting" dialog. Back presses and outside touches do not close it; the caller
 * dismisses it, or it closes itself after TIMEOUT_MS.
 */
public class ProgressDialog extends Dialog {
    /**
     * 30000 ms is 30 seconds, counted from each show.
     */
    public static final long TIMEOUT_MS = 30000L;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    public void show() {
        super.show();
        // The view is looked up after super.show(), because the content only exists once onCreate
        // has run during the first show.
        View content = findViewById(R.id.progress_layout);
        if (content != null) {
            // Each show posts another delayed runnable, so showing the dialog twice schedules two
            // timeouts, each counted from its own show.
            content.postDelayed(new DismissRunnable(this), TIMEOUT_MS);
        }
    }
}
