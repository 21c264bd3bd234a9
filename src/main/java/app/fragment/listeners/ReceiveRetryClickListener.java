/*
 * Handles a tap on one item row of the receive screen. It re-binds the activity callback when that
 * item's status and data type call for it.
 */
package app.fragment.listeners;

import android.view.View;

import app.feedback.PermissionUtils;
import app.feedback.DeviceUtils;
import app.base.DebouncedClickListener;
import app.transfer.TransferSession;

import elvizo.transfer.movetoios.clone.home.fragment.ReceiveFragment;

import java.util.List;

public class ReceiveRetryClickListener extends DebouncedClickListener {
    public final ReceiveFragment fragment;
    /**
     * Index into both the fragment's statusViews and the session's receiveIndices.
     */
    public final int position;

    public ReceiveRetryClickListener(ReceiveFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Without a content permission the tap is ignored entirely.
        if (!PermissionUtils.hasAnyContentPermission(fragment.getContext())) {
            return;
        }
        int currentStatus = fragment.statusViews[position].getCurrentStatus();
        List<Integer> indexes = TransferSession.SessionHolder.instance.receiveIndices;
        // With no receive indices the type is -1, which the check below treats like an unavailable
        // type.
        int type = DeviceUtils.isNotEmpty(indexes) ? indexes.get(position) : -1;
        // Only status 3 acts, and only when the type is unknown or isTypeAvailable rejects it.
        // E.g. status 3 with type -1 binds, while status 3 with an available type does nothing.
        if (currentStatus == 3 && (type == -1 || !fragment.isTypeAvailable(type))) {
            ReceiveFragment.bindActivityCallback(fragment);
        }
    }
}
