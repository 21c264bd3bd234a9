package app.selectcontent;

import app.transfer.TransferSession;

import elvizo.transfer.movetoios.clone.home.fragment.content.SelectContentFragment;

/**
 * Keeps the fragment for TransferSession receive callbacks and declares no overrides of its own.
 */
public class SelectionFragmentListener implements TransferSession.ReceiveCallback {
    public final SelectContentFragment fragment;

    public SelectionFragmentListener(SelectContentFragment fragment) {
        this.fragment = fragment;
    }
}
