/*
 * Calls updateTextSizes(true) on SendDeviceFragment when its search animation measured shorter
 * than the dp_40 dimension, ignoring any exception.
 */
package app.fragment.listeners;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.SendDeviceFragment;

public class SendDeviceLayoutRunnable implements Runnable {

    public final SendDeviceFragment sendDeviceFragment;

    public SendDeviceLayoutRunnable(SendDeviceFragment fragment) {
        sendDeviceFragment = fragment;
    }

    @Override
    public void run() {
        try {
            // Before measurement getMeasuredHeight is 0, which also passes the check. Example: a
            // 100 px height against a 120 px dimension triggers the call.
            if (sendDeviceFragment.searchAnim.getMeasuredHeight() < sendDeviceFragment.getResources().getDimensionPixelSize(R.dimen.dp_40)) {
                sendDeviceFragment.updateTextSizes(true);
            }
        } catch (Exception ignored) {
        }
    }
}
