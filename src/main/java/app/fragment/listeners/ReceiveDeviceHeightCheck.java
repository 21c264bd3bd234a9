/*
 * Runnable that switches the receive-device fragment to compact text sizes when its search
 * animation view is measured too short.
 */
package app.fragment.listeners;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.ReceiveDeviceFragment;

public class ReceiveDeviceHeightCheck implements Runnable {
    public final ReceiveDeviceFragment fragment;

    public ReceiveDeviceHeightCheck(ReceiveDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Any exception is dropped, and the text sizes then stay as they were.
        try {
            // Switch to the compact layout when the view is squeezed below 40dp
            if (fragment.searchAnim.getMeasuredHeight() < fragment.getResources().getDimensionPixelSize(R.dimen.dp_40)) {
                fragment.updateTextSizes(true);
            }
        } catch (Exception ignored) {}
    }
}
