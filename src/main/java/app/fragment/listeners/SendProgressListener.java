package app.fragment.listeners;

import elvizo.transfer.movetoios.clone.home.fragment.SendFragment;

import app.transfer.ProgressInfo;
import app.transfer.TransferSession;

public class SendProgressListener implements TransferSession.ProgressMessageListener {

    public final SendFragment sendFragment;

    public SendProgressListener(SendFragment fragment) {
        sendFragment = fragment;
    }

    @Override
    public void onMessage(ProgressInfo info) {
        // Messages that are null or carry code 9 are ignored.
        if (info != null && info.code != 9) {
            // currentKind of -1 marks that no message has arrived yet, so showAllStatuses runs
            // only for the first one.
            if (sendFragment.currentKind == -1) {

                sendFragment.currentKind = info.kind;

                sendFragment.showAllStatuses(info);
            }
            // On the first message currentKind already equals info.kind here. On later messages
            // it still holds the previous kind.
            sendFragment.onStatusChanged(info);

            sendFragment.currentKind = info.kind;
        }
    }
}
