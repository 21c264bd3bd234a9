/*
 * Handles the cancel button on the receiving screen. It writes a log line, marks the fragment
 * cancelled, logs an analytics event, cancels the shared TransferSession, refreshes the item views
 * and navigates to the result screen. Taps reach it through DebouncedClickListener's debouncing.
 */
package app.fragment.listeners;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.AdsAndEventHelpers;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.base.DebouncedClickListener;
import app.feedback.NavigationHelper;
import app.feedback.WriteLogCoroutine;
import app.transfer.TransferSession;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.ReceiveFragment;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public class ReceiveCancelClickListener extends DebouncedClickListener {
    public final ReceiveFragment fragment;

    public ReceiveCancelClickListener(ReceiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        Context context = fragment.getContext();
        // The log write runs in GlobalScope on the IO dispatcher. It is not tied to the fragment's
        // lifecycle and does not block the click.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new WriteLogCoroutine(context, "elvizo.log", "receive cancel", null));
        // cancelled is set before cancelling and before updateAllItems, so the item refresh sees the
        // cancelled state.
        fragment.cancelled = true;
        AdsAndEventHelpers.logEvent(fragment.getContext(), "datareceiving_cancel_click", "");
        TransferSession.SessionHolder.instance.cancel();
        fragment.updateAllItems();
        NavigationHelper.NavigationHelperHolder.instance.navigateTo(fragment.getActivity(), R.id.action_receiving_to_result, null, null);
    }
}
