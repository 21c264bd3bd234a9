/*
 * Dismiss handler that clears MainActivity's backPressedFlag whenever the dialog it is attached to
 * goes away.
 */
package listener;

import android.content.DialogInterface;

import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * Set on the connecting dialog of the device search screen. Once the dialog is gone, back presses
 * on that screen are handled again (SearchDeviceClickListener sets the flag before showing it).
 */
public class ProgressDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public ProgressDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every dismissal, a cancel included, so the flag cannot stay set after the
        // dialog is gone.
        activity.backPressedFlag = false;
    }
}
