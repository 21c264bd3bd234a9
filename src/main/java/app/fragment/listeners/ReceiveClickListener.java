/*
 * Starts a receive from the connect screen. It logs the click, marks the shared TransferSession as
 * the receiving side, starts it with the hosting MainActivity, registers the fragment's Wi-Fi
 * receiver and navigates to the receive-device destination.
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

public class ReceiveClickListener extends DebouncedClickListener {
    public final SelectConnectFragment fragment;

    public ReceiveClickListener(SelectConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        AdsAndEventHelpers.logEvent(fragment.getContext(), "receive_click", "");
        TransferSession session = TransferSession.SessionHolder.instance;
        session.transferType = 2;
        // The cast requires MainActivity as host. Otherwise a ClassCastException ends the handler
        // before the receiver is registered or navigation is requested.
        session.start((MainActivity) fragment.getActivity());
        SelectConnectFragment.registerWifiReceiver(fragment);
        NavigationHelper.NavigationHelperHolder.instance
                .navigateTo(fragment.getActivity(), R.id.action_connect_to_receive_device, null, null);
        // An ad is offered only when no Wi-Fi prompt is due.
        if (!SelectConnectFragment.shouldShowWifiPrompt(fragment)) {
            AdDisplayHelper.showAdIfAvailable(fragment.getActivity(), null, null);
        }
    }
}
