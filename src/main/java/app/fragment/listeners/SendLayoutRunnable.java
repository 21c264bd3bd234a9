/*
 * Matches the height of SendFragment's transfer animation to the transfer image's height and sets
 * its top margin to a third of that, ignoring any exception.
 */
package app.fragment.listeners;

import android.view.ViewGroup;

import elvizo.transfer.movetoios.clone.home.fragment.SendFragment;

public class SendLayoutRunnable implements Runnable {

    public final SendFragment sendFragment;

    public SendLayoutRunnable(SendFragment fragment) {
        sendFragment = fragment;
    }

    @Override
    public void run() {
        try {
            int height = sendFragment.transferImage.getHeight();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sendFragment.transferAnim.getLayoutParams();
            layoutParams.height = height;
            // Integer division: a 300 px image gives a 100 px margin, and a 301 px image also
            // gives 100.
            layoutParams.topMargin = height / 3;
            sendFragment.transferAnim.setLayoutParams(layoutParams);
        } catch (Exception ignored) {
        }
    }
}
