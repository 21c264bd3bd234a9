/*
 * Shows up to four rows of data being sent (contacts, calendar, photos, videos), with an overall
 * amount, percent bar and remaining-time readout. loadData fills the rows in the order of the
 * shared TransferSession's selectedTypes, and indexOfType finds a type's row again the same way,
 * so a type stays in one row. onResume installs listeners built with this fragment on the session,
 * then replays session.progress through onStatusChanged and calls updateProgress; onPause removes
 * the listeners. onStatusChanged sends each code to per-row helpers (refreshItem, showWaiting,
 * updateItemStatus), which set the row's text and status icon and write status text back to the
 * session.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import app.base.BackHandlingFragment;
import app.feedback.DeviceUtils;
import app.fragment.listeners.SendCallbackListener;
import app.fragment.listeners.SendCancelClickListener;
import app.fragment.listeners.SendLayoutRunnable;
import app.fragment.listeners.SendProgressListener;
import app.ads.AdDisplayHelper;
import app.transfer.ProgressInfo;
import app.transfer.TransferSession;
import app.transfer.stats.SelectionState;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.AdsAndEventHelpers;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.DataStatusView;

import java.util.List;

import zc.AppConfig;

public class SendFragment extends BackHandlingFragment {
    /**
     * Status codes passed to DataStatusView.setStatus: PROGRESS with a percent while
     * contacts/calendar are processed or photos/videos counted, RUNNING while contacts/calendar
     * send with the old percent kept, DONE or FAILED when an accepted row finishes complete or
     * short, DENIED when the type was not accepted, NO_STATE for reset or waiting rows.
     */
    public static final int NO_STATE = 0;
    private static final int STATUS_DONE = 2;
    private static final int STATUS_DENIED = 5;
    private static final int STATUS_PROGRESS = 1;
    private static final int STATUS_RUNNING = 4;
    private static final int STATUS_FAILED = 3;
    /**
     * Row arrays indexed 0 to 3 and built in setupViews; the row for a type comes from
     * indexOfType, not from the view ids.
     */
    public TextView[] titleViews;
    public ImageView[] iconViews;
    public int currentKind = -1;
    public TextView[] progressViews;
    public DataStatusView[] statusViews;
    /**
     * Set only in onStatusChanged and never cleared here. Once true, every later updateItemStatus
     * passes true to setStatusText.
     */
    public boolean cancelled = false;
    public ProgressBar progressBar;
    public TextView sizeText;
    public TextView unitText;
    public TextView timeText;
    public TextView timeUnitText;
    public View transferImage;
    public LottieAnimationView transferAnim;
    public View cancelView;

    @Override
    public String getLogContent() {
        return "sendFragment";
    }

    @Override
    public boolean handlesBackPress() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send_layout;
    }

    @Override
    public void setupViews() {
            // Slot i of the icon, title, progress and status arrays is one layout row. The ids
            // name a type, but loadData puts the first selected type in slot 0, so the
            // contacts-named views can show photos or any other type.
            iconViews = new ImageView[4];
            iconViews[0] = (ImageView) getViewById(R.id.send_contacts_icon_img);
            iconViews[1] = (ImageView) getViewById(R.id.send_calender_icon_img);
            iconViews[2] = (ImageView) getViewById(R.id.send_photos_icon_img);
            iconViews[3] = (ImageView) getViewById(R.id.send_videos_icon_img);

            titleViews = new TextView[4];
            titleViews[0] = (TextView) getViewById(R.id.send_contacts_tv);
            titleViews[1] = (TextView) getViewById(R.id.send_calender_tv);
            titleViews[2] = (TextView) getViewById(R.id.send_photos_tv);
            titleViews[3] = (TextView) getViewById(R.id.send_videos_tv);

            progressViews = new TextView[4];
            progressViews[0] = (TextView) getViewById(R.id.send_contacts_progress_tv);
            progressViews[1] = (TextView) getViewById(R.id.send_calender_progress_tv);
            progressViews[2] = (TextView) getViewById(R.id.send_photos_progress_tv);
            progressViews[3] = (TextView) getViewById(R.id.send_videos_progress_tv);

            statusViews = new DataStatusView[4];
            statusViews[0] = (DataStatusView) getViewById(R.id.send_contacts_status_img);
            statusViews[1] = (DataStatusView) getViewById(R.id.send_calender_status_img);
            statusViews[2] = (DataStatusView) getViewById(R.id.send_photos_status_img);
            statusViews[3] = (DataStatusView) getViewById(R.id.send_videos_status_img);

            cancelView = getViewById(R.id.send_cancel_tv);
            transferImage = getViewById(R.id.send_transfer_img);
            transferAnim = (LottieAnimationView)getViewById(R.id.send_transfer_anim_img);
            progressBar = (ProgressBar) getViewById(R.id.progress_bar);
            sizeText = (TextView) getViewById(R.id.progress_transfer_size_tv);
            unitText = (TextView) getViewById(R.id.progress_transfer_unit_tv);
            timeText = (TextView) getViewById(R.id.progress_transfer_time_tv);
            timeUnitText = (TextView) getViewById(R.id.progress_transfer_time_unit_tv);
    }

    @Override
    public void loadData() {
        AdsAndEventHelpers.logEvent(getContext(), "datasending_show", "");
        // The cancel listener is attached here rather than in setupViews, so it runs only once
        // data is being loaded.
        cancelView.setOnClickListener(new SendCancelClickListener(this));

        final TransferSession session = TransferSession.SessionHolder.instance;
        // Counts rows filled so far. Rows are filled in selectedTypes order, the same order
        // indexOfType uses to find a type's row again; only the first four types get one.
        int visible = 0;
        final List<Integer> types = session.selectedTypes;
        if (DeviceUtils.isNotEmpty(types)) {
            // Stops at four rows even if more types are selected; later types get no row, and
            // indexOfType returns -1 for them.
            for (int i = 0; i < types.size() && visible < 4; i++) {
                final int type = types.get(i);
                iconViews[visible].setVisibility(View.VISIBLE);
                final int iconResId;
                switch (type) {
                    case 2:
                        iconResId = R.drawable.ic_data_contact;
                        break;
                    case 4:
                        iconResId = R.drawable.ic_data_calendar;
                        break;
                    case 128:
                        iconResId = R.drawable.ic_data_photo;
                        break;
                    case 256:
                        iconResId = R.drawable.ic_data_video;
                        break;
                    default:
                        iconResId = -1;
                        break;
                }
                // An unknown type keeps whatever image the view already had, gets an empty title
                // and still takes up a row.
                if (iconResId != -1) {
                    iconViews[visible].setImageResource(iconResId);
                }
                titleViews[visible].setVisibility(View.VISIBLE);
                final String title;
                switch (type) {
                    case 2:
                        title = getString(R.string.ios_contacts);
                        break;
                    case 4:
                        title = getString(R.string.ios_sys_calendar);
                        break;
                    case 128:
                        title = getString(R.string.ios_photos);
                        break;
                    case 256:
                        title = getString(R.string.tab_videos);
                        break;
                    default:
                        title = "";
                        break;
                }
                titleViews[visible].setText(title);
                progressViews[visible].setVisibility(View.VISIBLE);
                progressViews[visible].setText(getPermissionText(type));
                statusViews[visible].setVisibility(View.VISIBLE);
                statusViews[visible].setStatus(NO_STATE, statusViews[visible].progress);
                // Each shown type starts as "wait" in the session with the cancel flag false,
                // before any progress arrives.
                TransferSession.SessionHolder.instance.setStatusText(type, "wait", false);
                visible++;
            }
        }
        // Unused rows are reset to NO_STATE before being hidden. INVISIBLE keeps their space in
        // the layout, unlike GONE.
        for (int i = visible; i < 4; i++) {
            iconViews[i].setVisibility(View.INVISIBLE);
            titleViews[i].setVisibility(View.INVISIBLE);
            progressViews[i].setVisibility(View.INVISIBLE);
            statusViews[i].setStatus(NO_STATE, statusViews[i].progress);
            statusViews[i].setVisibility(View.INVISIBLE);
        }

        // Queued on transferImage's message queue, so the runnable runs after this method returns
        // and not inside it.
        transferImage.post(new SendLayoutRunnable(this));
        // Any failure building these labels is swallowed. updateProgress later rewrites unitText
        // with the real unit.
        try {
            unitText.setText("KB\n" + getString(R.string.sent));
            timeUnitText.setText(getString(R.string.second_unit) + "\n" + getString(R.string.select_transmit_time));
        } catch (Exception e) {
            // ignore
        }

        // The second argument is passed as null.
        AdDisplayHelper.showAd(getActivity(), null);
    }

    /**
     * Null is ignored. Codes 13/14 reset every row and code 15 shows the waiting or final state;
     * both return before the per-kind handling. Code 12, or session mode 1, marks a cancel and
     * finalizes all rows.
     */
    public final void onStatusChanged(final ProgressInfo info) {
        if (info == null) {
            return;
        }
        switch(info.code) {
            case 13:
            case 14:
                // Resets all four types to their permission prompt; refreshItem skips any type
                // that has no row.
                refreshItem(2);
                refreshItem(4);
                refreshItem(128);
                refreshItem(256);
                return;
            case 15:
                showAllStatuses(info);
                return;
        }
        final TransferSession session = TransferSession.SessionHolder.instance;
        // A session status of 1 takes this path for any code, so once the session is in that state
        // every later event only finalizes rows.
        if (info.code == 12 || session.status == 1) {
            cancelled = true;
            updateAllItems();
            return;
        }
        // Contacts and calendar report codes 5/6 (processing with counts), 1/2 (sending) and 16
        // (finished). Photos and videos below react only to code 1. Any other code drops through
        // to the finishing steps at the end.
        if (info.kind == 2) {
            switch(info.code) {
                case 5:
                case 6: {
                    TextView progressView = getProgressView(2);
                    DataStatusView view = getStatusView(2);
                    if (progressView != null && view != null) {
                        progressView.setText(getString(R.string.processing) + "  "
                                + session.count2Received + "/" + session.count2Sent);
                        // The percent comes from received over sent. For example, 3 received of 7
                        // sent gives ceil(42.86) = 43. A zero sent count shows 0 and avoids the
                        // division.
                        view.setStatus(STATUS_PROGRESS, session.count2Sent == 0 ? 0
                                : calcPercent(session.count2Received, session.count2Sent));
                        session.setStatusText(2,
                                getString(R.string.processing), false);
                    }
                    break;
                }
                case 1:
                case 2: {
                    TextView progressView = getProgressView(2);
                    DataStatusView view = getStatusView(2);
                    if (progressView != null && view != null) {
                        progressView.setText(getString(R.string.sending));
                        // Passes the view's stored progress again, so the icon changes state
                        // without its percent moving.
                        view.setStatus(STATUS_RUNNING, view.progress);
                        session.setStatusText(2,
                                getString(R.string.sending), false);
                    }
                    break;
                }
                case 16:
                    updateItemStatus(2);
                    break;
            }
        } else if (info.kind == 4) {
            switch(info.code) {
                case 5:
                case 6: {
                    TextView progressView = getProgressView(4);
                    DataStatusView view = getStatusView(4);
                    if (progressView != null && view != null) {
                        progressView.setText(getString(R.string.processing) + "  "
                                + session.count4Received + "/" + session.count4Sent);
                        view.setStatus(STATUS_PROGRESS, session.count4Sent == 0 ? 0
                                : calcPercent(session.count4Received, session.count4Sent));
                        session.setStatusText(4,
                                getString(R.string.processing), false);
                    }
                    break;
                }
                case 1:
                case 2: {
                    TextView progressView = getProgressView(4);
                    DataStatusView view = getStatusView(4);
                    if (progressView != null && view != null) {
                        progressView.setText(getString(R.string.sending));
                        view.setStatus(STATUS_RUNNING, view.progress);
                        session.setStatusText(4,
                                getString(R.string.sending), false);
                    }
                    break;
                }
                case 16:
                    updateItemStatus(4);
                    break;
            }
        } else if (info.kind == 128) {
            switch(info.code) {
                case 1: {
                    TextView progressView = getProgressView(128);
                    DataStatusView view = getStatusView(128);
                    if (progressView != null && view != null) {
                        int total = session.count128Sent;
                        int done = session.count128Received;
                        // Shows "done/total" next to the sending label. For example, 12 of 40
                        // photos shows 12/40 and 30 percent.
                        progressView.setText(getString(R.string.sending) + "  " + done + "/" + total);
                        view.setStatus(STATUS_PROGRESS, total == 0 ? 0
                                : calcPercent(done, total));
                        session.setStatusText(128,
                                getString(R.string.sending), false);
                    }
                    break;
                }
            }
        } else if (info.kind == 256) {
            switch(info.code) {
                case 1: {
                    TextView progressView = getProgressView(256);
                    DataStatusView view = getStatusView(256);
                    if (progressView != null && view != null) {
                        int total = session.count256Sent;
                        int done = session.count256Received;
                        progressView.setText(getString(R.string.sending) + "  " + done + "/" + total);
                        view.setStatus(STATUS_PROGRESS, total == 0 ? 0
                                : calcPercent(done, total));
                        session.setStatusText(256,
                                getString(R.string.sending), false);
                    }
                    break;
                }
            }
        }
        // Types before the one in progress are finished
        if (info.kind > 2) {
            updateItemStatus(2);
        }
        if (info.kind > 4) {
            updateItemStatus(4);
        }
        // Relies on the type codes rising in send order. For example, kind 256 finalizes the
        // contacts, calendar and photos rows, and kind 2 finalizes none. Types without a row are
        // skipped inside updateItemStatus.
        if (info.kind > 128) {
            updateItemStatus(128);
        }
        int code = info.code;
        // Codes 7 and 8 finalize every row after the per-kind handling above has already run.
        if (code == 8 || code == 7) {
            updateAllItems();
        }
    }

    /**
     * Used for a cancel and for codes 7 and 8. Each call also stores status text in the session,
     * with the current cancelled flag.
     */
    public final void updateAllItems() {
        updateItemStatus(2);
        updateItemStatus(4);
        updateItemStatus(128);
        updateItemStatus(256);
    }

    /**
     * Puts a row back to its permission prompt and NO_STATE and keeps the stored progress. A type
     * with no row is ignored.
     */
    public final void refreshItem(int type) {
        TextView progressView = getProgressView(type);
        DataStatusView view = getStatusView(type);
        if (progressView != null && view != null) {
            progressView.setText(getPermissionText(type));
            view.setStatus(NO_STATE, view.progress);
        }
    }

    /**
     * Final state for one row; does nothing when the type has no row. Text is "completed" when
     * done, otherwise "sent" for photos/videos (type >= 128) or "processed" for
     * contacts/calendar. The status text, trailing space included, is stored in the session.
     */
    public final void updateItemStatus(int type) {
        TextView progressView = getProgressView(type);
        DataStatusView view = getStatusView(type);
        if (progressView == null || view == null) {
            return;
        }
        final TransferSession session = TransferSession.SessionHolder.instance;
        boolean hasItem = session.hasItemAtLeast(type);
        int received = session.getReceivedCount(type);
        int sent = session.getSentCount(type);
        // For example, 5 received of 5 sent with hasItemAtLeast true gives "completed 5/5". 3 of 5
        // for type 128 gives "sent 3/5". If hasItemAtLeast is false the row is never complete,
        // even at 0/0.
        boolean complete = hasItem && received >= sent;
        String statusText = (complete ? (getString(R.string.completed) + " ") :
                ((type >= 128 ? getString(R.string.sent)
                        : getString(R.string.privacy_status_Processed))
                        + " "));
        String progressText = statusText + received + "/" + sent;
        // The session gets the status text even when the type was not accepted, though that row
        // then shows the permission prompt.
        session.setStatusText(type, statusText, cancelled);
        boolean flagSet = session.isAccepted(type);
        // A type that was not accepted always shows its permission text and DENIED, whatever its
        // counts.
        String text = flagSet ? progressText : getPermissionText(type);
        progressView.setText(text);
        int status = flagSet ? (complete ? STATUS_DONE : STATUS_FAILED) : STATUS_DENIED;
        view.setStatus(status, view.progress);
    }

    public final void showAllStatuses(ProgressInfo info) {
        // Codes 13 and 14 leave all rows unchanged here.
        if (info.code == 13
                || info.code == 14) {
            return;
        }
        final TransferSession session = TransferSession.SessionHolder.instance;
        // Each of the four types is handled on its own. An accepted type shows waiting, and one
        // not accepted goes through updateItemStatus, which shows its permission text with DENIED.
        if (session.isAccepted(2)) {
            showWaiting(2);
        } else {
            updateItemStatus(2);
        }
        if (session.isAccepted(4)) {
            showWaiting(4);
        } else {
            updateItemStatus(4);
        }
        if (session.isAccepted(128)) {
            showWaiting(128);
        } else {
            updateItemStatus(128);
        }
        if (session.isAccepted(256)) {
            showWaiting(256);
        } else {
            updateItemStatus(256);
        }
    }

    public final void showWaiting(int type) {
        String text = getString(R.string.waiting);
        TextView progressView = getProgressView(type);
        DataStatusView view = getStatusView(type);
        if (progressView != null && view != null) {
            // Falls back to an empty string if the waiting text resolves empty.
            progressView.setText(TextUtils.isEmpty(text) ? "" : text);
            view.setStatus(NO_STATE, view.progress);
        }
    }

    /**
     * Fills the allow_permission_3 format string with a name for the type. Photos and videos share
     * the same storage string, and any other type is formatted with an empty name.
     */
    public final String getPermissionText(int type) {
        String baseText;
        if (2 == type) {
            baseText = getString(R.string.ios_contacts);
        } else if (4 == type) {
            baseText = getString(R.string.ios_sys_calendar);
        } else if (256 == type
                || 128 == type) {
            baseText = getString(R.string.vivo_storage);
        } else {
            baseText = "";
        }
        return getString(R.string.allow_permission_3, baseText);
    }

    // Row of the given type among the four rows, or -1 when it has none
    public final int indexOfType(int type) {
        final List<Integer> types = TransferSession.SessionHolder.instance.selectedTypes;
        int rawIndex = -1;
        if (DeviceUtils.isNotEmpty(types)) {
            for (int i = 0; i < types.size(); i++) {
                // types.get(i) is an Integer compared with an int, so it is unboxed and compared
                // by value. The loop stops at the first match, so a duplicated type only ever
                // updates its first row.
                if (types.get(i) == type) {
                    rawIndex = i;
                    break;
                }
            }
        }
        // A match at position 4 or later is reported as -1, just as loadData gives no row to types
        // past the fourth.
        return (rawIndex >= 0 && rawIndex < 4) ? rawIndex : -1;
    }

    /**
     * Returns null when the type has no row. Every caller in this class checks for null before
     * using the view.
     */
    public final DataStatusView getStatusView(int type) {
        int index = indexOfType(type);
        return index != -1 ? statusViews[index] : null;
    }

    public final TextView getProgressView(int type) {
        int index = indexOfType(type);
        return index != -1 ? progressViews[index] : null;
    }

    public final void updateProgress() {
        SelectionState state = SelectionState.INSTANCE;
        // formatSize gives the value in slot 0 and its unit in slot 1. Empty parts show as an
        // empty string.
        String [] size = state.formatSize(state.transferred);
        String sizeValue=size[0];
        if(TextUtils.isEmpty(sizeValue)){
            sizeValue="";
        }
        sizeText.setText(sizeValue);

        String sizeUnit=size[1];
        if(TextUtils.isEmpty(sizeUnit)){
            sizeUnit="";
        }
        unitText.setText(sizeUnit+"\n"+getString(R.string.sent));

        // The percent is truncated after float division. For example, 250 transferred of 1000
        // gives 25, and a size of zero or less gives 0.
        int percent = state.getSize() <= 0 ? 0
                : (int) ((state.transferred * 1.0f) / state.getSize() * 100);
        progressBar.setProgress(percent);

        int second = 1;
        try {
            // The remaining amount is clamped at zero so a transferred value past the size cannot
            // give a negative time.
            double remaining = Math.max(state.getSize() - state.transferred, 0L);
            // Remaining time in seconds, at least one
            long rate = state.sendRate != 0 ? state.sendRate : 1000000L;
            // For example, 2,500,000 remaining at a rate of 1,000,000 gives ceil(2.5) = 3 seconds.
            // A zero rate uses 1,000,000 instead of dividing by zero, and if an exception is
            // thrown the time stays at 1.
            second = (int) Math.ceil(remaining * 1.0 / rate);
            second = second < 1 ? 1 : second;
        } catch (Exception ignored) {
        }
        String[] timeArray = SelectionState.INSTANCE.formatTime(getContext(), second);
        String timeStr = timeArray[0];
        if(TextUtils.isEmpty(timeStr)){
            timeStr="";
        }
        String timeUnit=timeArray[1];
        if(TextUtils.isEmpty(timeUnit)){
            timeUnit="";
        }
        timeText.setText(timeStr+"");
        timeUnitText.setText(timeUnit+"\n"+getString(R.string.select_transmit_time));
    }

    /**
     * Rounds up, so 1 of 3 gives 34. Callers must pass a non-zero total, as the call sites here
     * check. A done value above total gives more than 100.
     */
    public final int calcPercent(int done,int total){
        return (int) Math.ceil(done * 1.0 / total * 100);
    }
    @Override
    public void onResume() {
        super.onResume();
        final TransferSession session = TransferSession.SessionHolder.instance;
        // Both listeners hold this instance. onPause clears them before calling super.onPause.
        session.progressListener = new SendProgressListener(this);
        session.sessionListener = new SendCallbackListener(this);

        // Theme type 1 gives the dark background status bar, and any other value gives the light
        // sending color. The font is kept light either way.
        int themeType = AppConfig.InstanceHolder.INSTANCE
                .getThemeType(getContext());
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(themeType == 1 ?
                        R.color.dark_theme_colorBackground
                        : R.color.light_sending_top_bg);
        immersionBar.statusBarDarkFont(false, 0.2f);
        immersionBar.init();
        // Replays the session's last progress so rows catch up on events from while paused. A null
        // progress is ignored by onStatusChanged.
        onStatusChanged(session.progress);
        updateProgress();
    }

    @Override
    public void onPause() {
        final TransferSession session = TransferSession.SessionHolder.instance;
        session.progressListener = null;
        session.sessionListener = null;
        super.onPause();

    }

}
