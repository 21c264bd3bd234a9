/*
 * Runnable that copies the transfer image's current height onto the layout params of the receive
 * animation view.
 */
package app.fragment.listeners;

import android.view.ViewGroup;

import elvizo.transfer.movetoios.clone.home.fragment.ReceiveFragment;

public class ReceiveLayoutHeightUpdater implements Runnable {
    public final ReceiveFragment fragment;

    public ReceiveLayoutHeightUpdater(ReceiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // Before the image is laid out, getHeight returns 0, which would also give the
            // animation view zero height.
            int height = fragment.transferImage.getHeight();
            // The cast requires margin layout params. Any failure, including a ClassCastException,
            // is swallowed and the old height is kept.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fragment.receiveAnimView.getLayoutParams();
            layoutParams.height = height;
            fragment.receiveAnimView.setLayoutParams(layoutParams);
        } catch (Exception ignored) {
        }
    }
}
