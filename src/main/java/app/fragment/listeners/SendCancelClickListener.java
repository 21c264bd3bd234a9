/*
 * Cancels an in-progress send when its cancel control is clicked. It records the cancellation in a
 * log file on an IO coroutine, flags the fragment as cancelled, cancels the TransferSession held
 * by SessionHolder and refreshes all items. It then navigates to the result screen and logs an
 * analytics event.
 */
package app.fragment.listeners;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.AdsAndEventHelpers;

import app.base.DebouncedClickListener;
import app.feedback.NavigationHelper;
import app.feedback.WriteLogCoroutine;
import app.transfer.TransferSession;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.SendFragment;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public class SendCancelClickListener extends DebouncedClickListener {

    public final SendFragment sendFragment;

    public SendCancelClickListener(SendFragment fragment) {
        sendFragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        // The log write is launched in GlobalScope on the IO dispatcher, so it is not cancelled
        // when the fragment goes away.
        Context context = sendFragment.getContext();
        // Write the cancellation to the log file in the background
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new WriteLogCoroutine(context, "elvizo.log", "send cancel", null));
        // cancelled is set before the session is cancelled and the items are refreshed, so
        // updateAllItems already sees it.
        sendFragment.cancelled = true;
        TransferSession.SessionHolder.instance.cancel();
        sendFragment.updateAllItems();
        // Navigation is requested only after the session is cancelled and the items refreshed.
        NavigationHelper.NavigationHelperHolder.instance.navigateTo(sendFragment.getActivity(), R.id.action_sending_to_result, null, null);
        AdsAndEventHelpers.logEvent(sendFragment.getContext(), "datasending_cancel_click", "");
    }
}
