/*
 * Starts a send from the connect screen. It logs the click, marks the shared TransferSession as
 * the sending side, starts it with the hosting MainActivity, registers the Wi-Fi receiver and
 * navigates to the send-device destination. An ad is offered only when no Wi-Fi prompt is due.
 */
package app.fragment.listeners;

import android.view.View;

import androidx.lifecycle.AdsAndEventHelpers;

import app.ads.AdDisplayHelper;
import app.base.DebouncedClickListener;
import app.feedback.NavigationHelper;
import app.transfer.TransferSession;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.fragment.SelectConnectFragment;

public class SendClickListener extends DebouncedClickListener {
    public final SelectConnectFragment fragment;

    public SendClickListener(SelectConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        AdsAndEventHelpers.logEvent(fragment.getContext(), "send_click", "");
        TransferSession session = TransferSession.SessionHolder.instance;
        // 1 marks this side as sender, where ReceiveClickListener uses 2. transferType is set
        // before start() and receiveCount only after it returns.
        session.transferType = 1;
        // The cast requires MainActivity as host. Otherwise a ClassCastException ends the handler
        // before receiveCount is set or navigation is requested.
        session.start((MainActivity) fragment.getActivity());
        // Only this send path sets receiveCount. ReceiveClickListener leaves it as it was.
        session.receiveCount = 1;
        SelectConnectFragment.registerWifiReceiver(fragment);
        NavigationHelper.NavigationHelperHolder.instance
                .navigateTo(fragment.getActivity(), R.id.action_connect_to_send_device, null, null);
        if (!SelectConnectFragment.shouldShowWifiPrompt(fragment)) {
            AdDisplayHelper.showAdIfAvailable(fragment.getActivity(), null, null);
        }
    }
}
