package app.fragment.listeners;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.d1_2;

import a3.e_2;

import app.base.DebouncedClickListener;
import app.feedback.NavigationHelper;
import app.feedback.WriteLogCoroutine;
import app.transfer.TransferSession;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.ReceiveFragment;

import xe.i0_2;
import xe.q0_2;

/**
 * The debounce keeps a quick double tap from cancelling and navigating twice.
 */
public class ReceiveCancelClickListener extends DebouncedClickListener {
    public final ReceiveFragment fragment;

    public ReceiveCancelClickListener(ReceiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        Context context = fragment.getContext();
        e_2.m(q0_2.u, i0_2.b, 0, new WriteLogCoroutine(context, "elvizo.log", "receive cancel", null), 2, null);
        // allDone is set before cancelling and before updateAllItems, so the item refresh sees the
        // finished state.
        fragment.allDone = true;
        d1_2.d(fragment.getContext(), "datareceiving_cancel_click", "");
        TransferSession.SessionHolder.instance.cancel();
        fragment.updateAllItems();
        // Navigation to the result screen happens last, once the session is cancelled and the
        // items are updated.
        NavigationHelper.NavigationHelperHolder.instance.navigateTo(fragment.getActivity(), R.id.action_receiving_to_result, null, null);
    }
}
