/*
 * Listens for Wi-Fi state broadcasts and acts only when Wi-Fi is fully disabled. It resets the
 * shared TransferSession, and if the MainActivity it holds is still alive, it closes that
 * activity's open dialogs. It then shows a dialog asking the user to reconnect, whose button is
 * handled by WifiDialogListener. The activity is held through a WeakReference, so the receiver
 * does not keep it alive. An instance built with the no-argument constructor has no activity and
 * ignores every broadcast.
 */
package elvizo.transfer.movetoios.clone.common.broadcast;

import app.feedback.DeviceUtils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;

import app.transfer.TransferSession;

import dialogs.CommonDialog;

import listeners.WifiDialogListener;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class WifiStatusReceiver extends BroadcastReceiver {

    /**
     * Stays null after the no-argument constructor, in which case onReceive does nothing.
     */
    public WeakReference<MainActivity> activityRef;

    public WifiStatusReceiver() {
    }

    public WifiStatusReceiver(MainActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra defaults to WIFI_STATE_DISABLING, which fails the check below, so
            // the broadcast is ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
            // Enabling, enabled, disabling and unknown states all fall through with no effect.
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                if (activityRef != null) {
                    MainActivity activity = activityRef.get();
                    TransferSession manager = TransferSession.SessionHolder.instance;
                    // The session is reset even when the activity is gone, so the transfer stops
                    // whether or not any UI is shown.
                    manager.reset();
                    if (DeviceUtils.isActivityAlive(activity)) {
                        Objects.requireNonNull(activity);
                        // Wi-Fi was switched off: stop the session and ask the user to reconnect
                        try {
                            if (DeviceUtils.isActivityAlive(activity)) {
                                Dialog closeDialog = activity.closeDialog;
                                if (closeDialog != null && closeDialog.isShowing()) {
                                    // Recorded before the dismiss, so the close dialog does not return to select_connect.
                                    activity.dismissHandled = true;
                                }
                                activity.dismissCloseDialog();
                                activity.resetContentDialog();
                                Dialog wifiDialog = activity.alertDialog;
                                if (wifiDialog != null && wifiDialog.isShowing()) {
                                    // An older Wi-Fi dialog is closed first, so only the new one
                                    // stays referenced in alertDialog.
                                    activity.alertDialog.dismiss();
                                    activity.alertDialog = null;
                                }
                                manager.reset();
                                CommonDialog.Builder builder = new CommonDialog.Builder();
                                builder.titleText = activity.getString(R.string.connect_to_wifi);
                                // Not cancelable, no outside-touch dismissal and no negative
                                // button: the only way out is the positive button, handled by
                                // WifiDialogListener.
                                builder.cancelable = false;
                                builder.positiveText = activity.getString(R.string.ios_sys_ok);
                                builder.cancelOnTouchOutside = false;
                                builder.negativeVisible = false;
                                builder.contentText = activity.getString(R.string.connect_to_wifi_des);
                                builder.clickListener = new WifiDialogListener(activity);
                                // Kept so that a later disable broadcast finds this dialog and
                                // dismisses it before showing another.
                                activity.alertDialog = builder.showDialog(activity);
                            }
                        } catch (Exception e) {
                            // If anything fails while the dialogs are built, no dialog is shown
                            // and the session is reset once more.
                            TransferSession.SessionHolder.instance.reset();
                        }
                    }
                }
            }
        }
    }
}
