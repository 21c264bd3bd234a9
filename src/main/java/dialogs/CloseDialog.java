/*
 * Notice dialog inflated from dialog_close_layout. onCreate hands the dialog itself to the
 * listeners on both buttons, and onStart, which runs on every show, reapplies the transparent
 * background and the centered full-width layout.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import elvizo.transfer.movetoios.clone.R;

/**
 * Tells the user that the connection to the other phone was closed; the close icon and the OK
 * button both dismiss it.
 */
public class CloseDialog extends Dialog {

    public CloseDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_layout);
        // Outside taps are ignored, so the notice stays up until a button is pressed;
        // setCancelable keeps its default of true, so the back key still cancels it.
        setCanceledOnTouchOutside(false);
        // Both ids must stay in dialog_close_layout; if either were missing, findViewById would
        // return null and setting the listener would throw.
        findViewById(R.id.close).setOnClickListener(new DismissIfShowingListener(this));
        findViewById(R.id.close_ok_tv).setOnClickListener(new DismissIfShowingClickListener(this));
    }

    /**
     * Centered at full width, with a transparent window background.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Replaces the theme's window background with a transparent one, so only what the
            // layout draws is visible.
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
