/*
 * Handles the debounced send tap on the content screen. When something is selected, it stops loads
 * and logs which categories are chosen. When the session's receiveCount is 1, it also builds a
 * type mask and step list, hands them to the active peer session and its send handler, and sends a
 * PRO_MESSAGE text. It then navigates to the sending screen, whether or not that setup ran.
 */
package app.selectcontent;

import app.base.DebouncedClickListener;

import app.feedback.NavigationHelper;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.AdsAndEventHelpers;

import app.transfer.ConnectionManager;
import app.transfer.SendHandler;
import app.transfer.SocketConnection;
import app.transfer.PeerSession;
import app.transfer.TransferSession;

import app.transfer.stats.CalendarRepository;
import app.transfer.stats.SelectionState;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.content.SelectContentFragment;

import java.util.ArrayList;

public class SendClickListener extends DebouncedClickListener{
    public final SelectContentFragment fragment;

    public SendClickListener(SelectContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        SelectionState state = SelectionState.INSTANCE;
        // With nothing selected, the tap does nothing at all, not even navigation.
        if (!state.hasSelection()) {
            return;
        }
        fragment.viewModel.cancelAllLoads();
        StringBuilder builder = new StringBuilder();
        boolean allSelected = state.isContactsSelected() && state.isCalendarSelected()
                && state.isPhotosSelected() && state.isVideosSelected();
        // When all four categories are selected, one fixed label replaces the list. Otherwise,
        // type names are joined with commas, e.g. contacts and photos give getTypeName(0) + "," +
        // getTypeName(2).
        if (allSelected) {
            builder.setLength(0);
            builder.append("\u6240\u6709");
        } else {
            if (state.isContactsSelected()) {
                builder.append(fragment.getTypeName(0));
                builder.append(",");
            }
            if (state.isCalendarSelected()) {
                builder.append(fragment.getTypeName(1));
                builder.append(",");
            }
            if (state.isPhotosSelected()) {
                builder.append(fragment.getTypeName(2));
                builder.append(",");
            }
            if (state.isVideosSelected()) {
                builder.append(fragment.getTypeName(3));
                builder.append(",");
            }
            // drop the trailing separator
            if (builder.length() > 1) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        AdsAndEventHelpers.logEvent(fragment.getContext(), "selectdata_click", builder.toString());
        TransferSession session = TransferSession.SessionHolder.instance;
        ImageView[] containers = fragment.typeImages;
        // The peer setup runs only when receiveCount is exactly 1.
        if (session.receiveCount == 1) {
            ArrayList<Integer> types = new ArrayList<>();
            int mask = 0;
            // A type is added only when it is selected and has data, so the mask and list agree.
            // For example, contacts and videos give mask 2 | 256 = 258 and list [2, 256].
            if (state.isContactsSelected() && state.hasContacts()) { mask |= 2; types.add(2); }
            if (state.isCalendarSelected()) {
                CalendarRepository calendar = state.calendar;
                // Calendar needs its repository to be active and hold entries, rather than a
                // has-data check on the state.
                if (calendar.getActive() && calendar.getEntryCount() > 0) { mask |= 4; types.add(4); }
            }
            if (state.isPhotosSelected() && state.hasPhotos()) { mask |= 128; types.add(128); }
            if (state.isVideosSelected() && state.hasVideos()) { mask |= 256; types.add(256); }
            // The session copy is taken before 4096 is appended, so selectedTypes holds only
            // content codes, while the list used below ends with 4096.
            session.selectedTypes = new ArrayList<>(types);
            types.add(4096);
            ConnectionManager connectionManager = session.service;
            if (connectionManager != null) {
                connectionManager.sendRequested = true;
                PeerSession peerSession = connectionManager.activeSession;
                peerSession.stepMask = mask;
                peerSession.currentStep = 1;
                peerSession.stepCodes = types;
                // One list object goes to both stepCodes and the send handler. The handler becomes
                // the session's state, reports back to it as callback, and starts at state 1
                // before the message goes out.
                SendHandler sendHandler = peerSession.proMessageSender;
                peerSession.state = sendHandler;
                sendHandler.selectedTypes = types;
                sendHandler.callback = peerSession;
                sendHandler.state = 1;
                SocketConnection connection = peerSession.connection;
                // The text is sent only when a socket connection exists; the session and handler
                // fields above are set either way.
                if (connection != null) connection.sendText("PRO_MESSAGE", true);
            }
        }
        NavigationHelper.NavigationHelperHolder.instance.navigateTo(fragment.getActivity(),
                R.id.action_content_to_sending, null, null);
    }
}
