/*
 * Dialog button handler that, for any button, uses the shared NavigationHelper instance to
 * navigate MainActivity to the select_connect destination.
 */
package listeners;

import android.content.DialogInterface;

import app.feedback.NavigationHelper;
import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * The OK button of the "Connect to Wi-Fi" dialog: the session has already been stopped, so the
 * flow goes back to select_connect.
 */
public class WifiDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public WifiDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A navigation exception is caught and printed, so it is not propagated into the dialog's
        // click dispatch.
        try {
            NavigationHelper.NavigationHelperHolder.instance.navigateToSelectConnect(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
