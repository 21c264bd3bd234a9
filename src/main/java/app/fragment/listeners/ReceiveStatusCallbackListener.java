/*
 * Relays session change notifications to the receive screen by posting a total-progress refresh
 * through one of the fragment's views.
 */
package app.fragment.listeners;

import elvizo.transfer.movetoios.clone.home.fragment.ReceiveFragment;

import app.transfer.TransferSession;

public class ReceiveStatusCallbackListener implements TransferSession.SessionListener {
    public final ReceiveFragment fragment;

    public ReceiveStatusCallbackListener(ReceiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        try {
            // post runs the refresh on the view's UI thread, so onChanged may be called from any
            // thread. Failures while posting or refreshing are ignored.
            fragment.progressSizeTv.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        fragment.updateTotalProgress();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
