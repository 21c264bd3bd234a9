/*
 * Ties a ReceiveFragment to TransferSession's SendCallback type. The class adds only the fragment
 * reference and declares no methods.
 */
package app.fragment.listeners;

import elvizo.transfer.movetoios.clone.home.fragment.ReceiveFragment;

import app.transfer.TransferSession;

public class ReceiveFragmentListener implements TransferSession.SendCallback {
    public final ReceiveFragment fragment;

    public ReceiveFragmentListener(ReceiveFragment fragment) {
        this.fragment = fragment;
    }
}
