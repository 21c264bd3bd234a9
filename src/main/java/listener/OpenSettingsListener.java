/*
 * Dialog button handler for MainActivity that reacts only when the clicked button code equals 1.
 * It then opens the app's system settings page through DeviceUtils; any other code does nothing.
 */
package listener;

import android.content.DialogInterface;

import app.feedback.DeviceUtils;
import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * The "go to settings" dialog: the positive button (1) opens the app's settings page; the negative
 * button (0) only closes the dialog.
 */
public class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public OpenSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            DeviceUtils.openAppSettings(activity);
        }
    }
}
