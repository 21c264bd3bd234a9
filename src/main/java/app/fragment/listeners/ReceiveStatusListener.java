package app.fragment.listeners;

import elvizo.transfer.movetoios.clone.home.fragment.ReceiveFragment;

import app.transfer.ProgressInfo;
import app.transfer.TransferSession;

public class ReceiveStatusListener implements TransferSession.ProgressMessageListener {
    public final ReceiveFragment fragment;

    public ReceiveStatusListener(ReceiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(ProgressInfo info) {
        // Null messages and code 9 are dropped.
        if (info != null && info.code != 9) {
            // The first message seeds currentKind. After updateProgress it holds this message's
            // kind, so during the update it still holds the previous kind.
            if (fragment.currentKind == -1) {
                fragment.currentKind = info.kind;
            }
            fragment.updateProgress(info);
            fragment.currentKind = info.kind;
        }
    }
}
