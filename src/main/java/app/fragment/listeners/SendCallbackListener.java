/*
 * On each transfer session change, queues SendFragment.updateProgress on the UI thread through
 * sizeText; exceptions from posting or from the update are swallowed.
 */
package app.fragment.listeners;

import elvizo.transfer.movetoios.clone.home.fragment.SendFragment;

import app.transfer.TransferSession;

public class SendCallbackListener implements TransferSession.SessionListener {

    public final SendFragment sendFragment;

    public SendCallbackListener(SendFragment fragment) {
        sendFragment = fragment;
    }

    @Override
    public void onChanged() {
        try {
            // View.post runs the Runnable on the main thread whichever thread calls onChanged, so
            // updateProgress can touch views.
            sendFragment.sizeText.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SendFragment fragment = sendFragment;
                        fragment.updateProgress();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
