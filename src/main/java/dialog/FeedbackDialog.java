/*
 * Full-screen feedback dialog using the fb_FeedbackDialog style. Sizing happens in onStart, which
 * runs on every show, so each showing stretches the window to MATCH_PARENT width and height after
 * the base start logic has run.
 */
package dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import elvizo.transfer.movetoios.clone.R;

/**
 * Dialog of the feedback page with a transparent window that fills the screen, so its layout
 * draws its own panel.
 */
public class FeedbackDialog extends AppCompatDialog {

    public FeedbackDialog(Context context) {
        super(context, R.style.fb_FeedbackDialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
