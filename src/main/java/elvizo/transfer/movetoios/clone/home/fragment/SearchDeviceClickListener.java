/*
 * Handles a tap on a discovered device. It may first show a connecting progress dialog on the host
 * MainActivity. It then points the shared session's ConnectionManager at the tapped device and
 * runs prepare and connect in that order. The connection steps run whether or not a dialog was
 * shown. Each step re-reads the service from the TransferSession singleton and is skipped when it
 * is null.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import app.feedback.NavigationHelper;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;

import app.transfer.TransferSession;
import app.transfer.DeviceInfo;
import app.transfer.ConnectionManager;

import listener.ProgressDismissListener;

import app.base.DebouncedClickListener;

import dialogs.ProgressDialog;

public class SearchDeviceClickListener extends DebouncedClickListener {
    public final SendDeviceFragment.DeviceAdapter owner;
    public final DeviceInfo deviceInfo;

    public SearchDeviceClickListener(SendDeviceFragment.DeviceAdapter adapter, DeviceInfo info) {
        super();
        this.owner = adapter;
        this.deviceInfo = info;
    }

    @Override
    public void onDebouncedClick(View view) {

        Fragment fragment = owner.fragment;
        DeviceInfo deviceInfo = this.deviceInfo;
        FragmentActivity hostActivity = fragment.getActivity();
        if (hostActivity instanceof MainActivity) {
            MainActivity activity = (MainActivity) hostActivity;
            // A true flag skips the whole dialog block. Here it is set before the dialog is built,
            // and it is cleared again only if building or showing throws.
            if (!activity.backPressedFlag) {
                // A null destination maps to -1, which never equals the search screen id, so no
                // dialog is shown.
                androidx.navigation.NavDestination currentEntry = NavigationHelper.NavigationHelperHolder.instance.getCurrentEntry(activity);
                // Only show the connecting dialog while on the device search screen
                if ((currentEntry != null ? currentEntry.getId() : -1) == R.id.send_search_device) {
                    try {
                        activity.backPressedFlag = true;
                        // Any dialog already held by the activity is dismissed before its
                        // reference is replaced, so the old one is not left open.
                        activity.dismissProgressDialog();
                        ProgressDialog progressDialog = new ProgressDialog(activity);
                        progressDialog.show();
                        activity.progressDialog = progressDialog;
                        progressDialog.setOnDismissListener(new ProgressDismissListener(activity));
                    } catch (Exception e) {
                        // Clearing the flag lets a later tap try again. The connection steps below
                        // still run after the failure.
                        activity.backPressedFlag = false;
                    }
                }
            }
        }

        ConnectionManager service = TransferSession.SessionHolder.instance.service;
        if (service != null) {
            // The target device must be set before prepare and connect run in the steps below.
            service.targetDevice = deviceInfo.clone();
        }
        ConnectionManager preparingService = TransferSession.SessionHolder.instance.service;
        if (preparingService != null) {
            preparingService.prepare();
        }
        ConnectionManager connectingService = TransferSession.SessionHolder.instance.service;
        if (connectingService != null) {
            connectingService.connect();
            // transferType is set to 1 only when connect was called.
            TransferSession.SessionHolder.instance.transferType = 1;
        }
    }
}
