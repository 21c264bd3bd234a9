/*
 * Shows receive progress for up to four content types: contacts (2), calendar (4), photos (128)
 * and videos (256). Each type takes the row at its position in the shared session's selectedTypes
 * list. setupViews binds the four rows, and loadData fills them and installs the send callback.
 * onResume registers the progress and session listeners, refreshes the rows, starts receiving once
 * and replays the session's last ProgressInfo. updateProgress and updateTransferState turn a
 * ProgressInfo's code and kind into per-row updates. updateItemStatus derives each row's text and
 * status from the session's counts and the granted permissions, while updateTotalProgress fills
 * the overall bar from SelectionState.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import app.feedback.PermissionUtils;
import app.feedback.DeviceUtils;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AdsAndEventHelpers;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.view.DataStatusView;

import app.transfer.ConnectionManager;
import app.transfer.ProgressInfo;
import app.transfer.TransferSession;

import app.base.BackHandlingFragment;
import app.ads.AdDisplayHelper;
import androidx.core.content.ContextCompat;
import zc.AppConfig;
import app.transfer.stats.SelectionState;
import app.fragment.listeners.ReceiveCancelClickListener;
import app.fragment.listeners.ReceiveClickableSpan;
import app.fragment.listeners.ReceiveFragmentListener;
import app.fragment.listeners.ReceiveLayoutHeightUpdater;
import app.fragment.listeners.ReceiveRetryClickListener;
import app.fragment.listeners.ReceiveStatusCallbackListener;
import app.fragment.listeners.ReceiveStatusListener;

import java.util.List;

/**
 * All row and progress views are public fields, so the listener classes constructed with this
 * fragment can reach them; handlesBackPress claims the back press for this screen.
 */
public class ReceiveFragment extends BackHandlingFragment {
    public static final int FIRST_INDEX = 0;
    /**
     * Set to true by updateProgress on code 12 or session status 1, and nothing in this class sets
     * it back; updateItemStatus passes it to setStatusText for every type.
     */
    public boolean cancelled;
    public View cancelView;
    public View transferImage;
    /**
     * The four row arrays run in parallel: index i in each holds the views of the row for the i-th
     * entry of selectedTypes, as found by indexOfType.
     */
    public ImageView[] iconViews;
    public TextView[] titleViews;
    public TextView[] progressViews;
    public DataStatusView[] statusViews;
    public LottieAnimationView receiveAnimView;
    public View progressBg;
    public ProgressBar progressBar;
    public TextView progressSizeTv;
    public TextView progressUnitTv;
    public TextView progressTimeTv;
    public TextView progressTimeUnitTv;
    /**
     * Lets requestStartReceive call startReceive at most once until loadData or
     * bindActivityCallback clears it; it is also saved and restored across recreation.
     */
    public boolean hasStartReceive;
    /**
     * Set by updateProgress from the latest code; while true, onResume skips the full row refresh.
     */
    public boolean isProcessingState;
    public int currentKind = -1;
    /**
     * Restored from saved state in onCreate, read by needsPermission, and cleared in onResume on
     * every pass.
     */
    public boolean needShowReceivePermission;

    /**
     * Only acts when getActivity() gives a MainActivity. It clears hasStartReceive so a later
     * requestStartReceive can start again, reinstalls the send callback, then shows the
     * content dialog for the pending types.
     */
    public static void bindActivityCallback(ReceiveFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof MainActivity) {
            fragment.hasStartReceive = false;
            TransferSession.SessionHolder.instance.sendCallback = new ReceiveFragmentListener(fragment);
            ((MainActivity) activity).showContentDialog(((MainActivity) activity).getPendingTypes());
        }
    }

    @Override
    public void loadData() {
        AdsAndEventHelpers.logEvent(getContext(), "datareceiving_show", "");
        hasStartReceive = false;
        // The callback is installed before the rows are filled, so sends reported from now on
        // reach this fragment.
        TransferSession.SessionHolder.instance.sendCallback = new ReceiveFragmentListener(this);
        cancelView.setOnClickListener(new ReceiveCancelClickListener(this));

        // The layout has exactly four rows; each status view gets a retry listener that carries
        // its row index.
        for (int i = 0; i < 4; i++) {
            statusViews[i].setOnClickListener(new ReceiveRetryClickListener(this, i));
        }

        List<Integer> types = TransferSession.SessionHolder.instance.selectedTypes;
        // index ends as the last filled row, or -1 if none were filled, so the hiding loop below
        // starts at the first unused row.
        int index = -1;
        if (DeviceUtils.isNotEmpty(types)) {
            int size = types.size();
            for (int i = 0; i < size; i++) {
                int type = types.get(i);
                index++;

                iconViews[i].setVisibility(View.VISIBLE);
                // A type outside the four known values keeps the layout's own icon and gets an
                // empty title.
                int typeIcon = -1;
                if (type == 128) {
                    typeIcon = R.drawable.ic_data_photo;
                } else if (type == 256) {
                    typeIcon = R.drawable.ic_data_video;
                } else if (type == 2) {
                    typeIcon = R.drawable.ic_data_contact;
                } else if (type == 4) {
                    typeIcon = R.drawable.ic_data_calendar;
                }
                if (typeIcon != -1) {
                    iconViews[i].setImageResource(typeIcon);
                }

                titleViews[i].setVisibility(View.VISIBLE);
                String typeTitle = "";
                if (type == 128) {
                    typeTitle = getString(R.string.ios_photos);
                } else if (type == 256) {
                    typeTitle = getString(R.string.tab_videos);
                } else if (type == 2) {
                    typeTitle = getString(R.string.ios_contacts);
                } else if (type == 4) {
                    typeTitle = getString(R.string.ios_sys_calendar);
                }
                titleViews[i].setText(typeTitle);

                statusViews[i].setVisibility(View.VISIBLE);
                // Status 0 with the view's current progress is the waiting look; showWaitingState
                // uses the same call.
                statusViews[i].setStatus(0, statusViews[i].progress);
                progressViews[i].setText(getString(R.string.waiting));

                // Each selected type starts with a "wait" status text in the session, not
                // cancelled.
                TransferSession.SessionHolder.instance.setStatusText(type, "wait", false);
            }
        }

        // hide the rows that have no selected content type
        while (++index < 4) {
            iconViews[index].setVisibility(View.INVISIBLE);
            titleViews[index].setVisibility(View.INVISIBLE);
            progressViews[index].setVisibility(View.INVISIBLE);
            statusViews[index].setVisibility(View.INVISIBLE);
        }

        // Queued on the view's handler, so the height update runs after loadData returns rather
        // than inside it.
        transferImage.post(new ReceiveLayoutHeightUpdater(this));
        // Any failure while loading the drawable or strings is swallowed; the bar and labels then
        // keep their layout defaults.
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.receive_transfer_progress_bar);
            progressBar.setProgressDrawable(drawable);

            // This is only the starting unit; updateTotalProgress replaces it with the unit that
            // formatSize returns.
            progressUnitTv.setText("KB\n" + getString(R.string.received));
            progressTimeUnitTv.setText(getString(R.string.second_unit) + "\n" + getString(R.string.select_transmit_time));
        } catch (Exception ignore) {
        }
        AdDisplayHelper.showAd(getActivity(), null);
    }

    @Override
    public void setupViews() {
        // Rows are bound by fixed layout ids, but loadData fills them by their position in
        // selectedTypes, so a row's id name need not match the type shown in it.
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

        receiveAnimView = (LottieAnimationView) getViewById(R.id.receive_transfer_anim_img);
        progressBar = (ProgressBar) getViewById(R.id.progress_bar);
        progressSizeTv = (TextView) getViewById(R.id.progress_transfer_size_tv);
        progressUnitTv = (TextView) getViewById(R.id.progress_transfer_unit_tv);
        progressTimeTv = (TextView) getViewById(R.id.progress_transfer_time_tv);
        progressTimeUnitTv = (TextView) getViewById(R.id.progress_transfer_time_unit_tv);
        progressBg = getViewById(R.id.progress_bg);
    }

    public final void updateProgress(ProgressInfo progressInfo) {
        if (progressInfo == null) {
            return;
        }

        int code = progressInfo.code;
        // Computed from codes 3, 5 and 6 whatever the kind, before the branches below. onResume
        // reads it to skip the full row refresh while one of these codes was the latest seen.
        isProcessingState =  code == 5
                || code == 6
                || code == 3;
        // Codes 13 and 14 refresh every row without setting cancelled. Code 12, or a session state
        // of 1, sets cancelled first, so setStatusText gets true for every type. Neither branch calls
        // updateTransferState.
        if (code == 13 || code == 14) {
            updateAllItems();
        } else if (code == 12 || TransferSession.SessionHolder.instance.status == 1) {
            cancelled = true;
            updateAllItems();
        } else {
            // kind picks the row. Contacts and calendar show counts on codes 5 and 6, plain
            // "receiving" on 3 and 17, and their final state on 16. Photos and videos show counts
            // on codes 3 and 4 only.
            int lastItemType = progressInfo.kind;

            if (lastItemType == 2) {
                if (code == 5 || code == 6) {
                    TextView contactsTv = getProgressView(2);
                    DataStatusView contactsStatus = getStatusView(2);
                    if (contactsTv != null && contactsStatus != null) {
                        int total = TransferSession.SessionHolder.instance.count2Sent;
                        int received = TransferSession.SessionHolder.instance.count2Received;
                        String prefix = getString(R.string.processing) + "  ";
                        contactsTv.setText(prefix + received + "/" + total);
                        // Example: 3 of 7 received gives ceil(42.86) = 43; a total of 0 shows 100
                        // and avoids the division.
                        int progress = total == 0 ? 100 : percent(received, total);
                        contactsStatus.setStatus(1, progress);
                        String des = getString(R.string.processing);
                        TransferSession.SessionHolder.instance.setStatusText(2, des, false);
                    }
                } else if (code == 3 || code == 17) {
                    TextView contactsTv = getProgressView(2);
                    DataStatusView contactsStatus = getStatusView(2);
                    if (contactsTv != null && contactsStatus != null) {
                        contactsTv.setText(getString(R.string.receiving));
                        contactsStatus.setStatus(4, contactsStatus.progress);
                        String des = getString(R.string.receiving);
                        TransferSession.SessionHolder.instance.setStatusText(2, des, false);
                    }
                } else if (code == 16) {
                    updateItemStatus(2);
                }
            } else if (lastItemType == 4) {
                if (code == 5 || code == 6) {
                    TextView calendarTv = getProgressView(4);
                    DataStatusView calendarStatus = getStatusView(4);
                    if (calendarTv != null && calendarStatus != null) {
                        int total = TransferSession.SessionHolder.instance.count4Sent;
                        int received = TransferSession.SessionHolder.instance.count4Received;
                        String prefix = getString(R.string.processing) + "  ";
                        calendarTv.setText(prefix + received + "/" + total);
                        int progress = total == 0 ? 100 : percent(received, total);
                        calendarStatus.setStatus(1, progress);
                        String des = getString(R.string.processing);
                        TransferSession.SessionHolder.instance.setStatusText(4, des, false);
                    }
                } else if (code == 3 || code == 17) {
                    TextView calendarTv = getProgressView(4);
                    DataStatusView calendarStatus = getStatusView(4);
                    if (calendarTv != null && calendarStatus != null) {
                        calendarTv.setText(getString(R.string.receiving));
                        calendarStatus.setStatus(4, calendarStatus.progress);
                        String des = getString(R.string.receiving);
                        TransferSession.SessionHolder.instance.setStatusText(4, des, false);
                    }
                } else if (code == 16) {
                    updateItemStatus(4);
                }
            } else if (lastItemType == 128) {
                if (code == 3 || code == 4) {
                    TextView photosTv = getProgressView(128);
                    DataStatusView photosStatus = getStatusView(128);
                    if (photosTv != null && photosStatus != null) {
                        int total = TransferSession.SessionHolder.instance.count128Sent;
                        int received = TransferSession.SessionHolder.instance.count128Received;

                        String prefix = getString(R.string.receiving) + "  ";
                        photosTv.setText(prefix + received + "/" + total);
                        int progress = total == 0 ? 100 : percent(received, total);
                        photosStatus.setStatus(1, progress);
                        String des = getString(R.string.receiving);
                        TransferSession.SessionHolder.instance.setStatusText(128, des, false);
                    }
                }
            } else if (lastItemType == 256) {
                if (code == 3 || code == 4) {
                    TextView videosTv = getProgressView(256);
                    DataStatusView videosStatus = getStatusView(256);
                    if (videosTv != null && videosStatus != null) {
                        int total = TransferSession.SessionHolder.instance.count256Sent;
                        int received = TransferSession.SessionHolder.instance.count256Received;

                        String prefix = getString(R.string.receiving) + "  ";
                        videosTv.setText(prefix + received + "/" + total);
                        int progress = total == 0 ? 100 : percent(received, total);
                        videosStatus.setStatus(1, progress);
                        String des = getString(R.string.receiving);
                        TransferSession.SessionHolder.instance.setStatusText(256, des, false);
                    }
                }
            }

            // Only this branch goes on to close the rows of earlier kinds; the code 12/13/14
            // branches have already refreshed every row.
            updateTransferState(progressInfo);
        }
    }

    /**
     * Kinds are ordered 2 < 4 < 128 < 256, so a higher current kind means the lower types are past
     * their phase. Example: kind 128 gives final status to the contacts and calendar rows, and
     * codes 7 and 8 refresh all four rows.
     */
    public final void updateTransferState(ProgressInfo progressInfo) {
        if (progressInfo == null) {
            return;
        }

        if (progressInfo.kind > 2) {
            updateItemStatus(2);
        }
        if (progressInfo.kind > 4) {
            updateItemStatus(4);
        }
        if (progressInfo.kind > 128) {
            updateItemStatus(128);
        }
        int code = progressInfo.code;
        if (code == 8 || code == 7) {
            updateAllItems();
        }
    }

    /**
     * A type missing from selectedTypes has no row, so updateItemStatus returns at once for it.
     */
    public final void updateAllItems() {
        updateItemStatus(2);
        updateItemStatus(4);
        updateItemStatus(128);
        updateItemStatus(256);
    }

    /**
     * 根据各分类已收到数与总数刷新进度文案与状态（"已接收"/"已完成"）。
     */
    public final void updateItemStatus(int type) {
        TextView progressTv = getProgressView(type);
        DataStatusView statusView = getStatusView(type);
        if (progressTv == null || statusView == null) {
            return;
        }

        TransferSession session = TransferSession.SessionHolder.instance;
        session.hasItemAtLeast(type);
        int receivedCount = session.getReceivedCount(type);
        int sentCount = session.getSentCount(type);
        boolean hasData = session.hasItemAtLeast(type);
        // For contacts and calendar, matching counts are not yet complete while that type is the
        // active phase and the last code is 3. Example: type 2 with 5 of 5, activePhase 2 and
        // lastCode 3 shows "received 5/5" with status 3.
        boolean isComplete = hasData &&
                receivedCount >= sentCount &&
                (type > 4 ||
                        !(session.activePhase == type && session.lastCode == 3));

        String receiveText;
        if (isComplete) {
            String des = getString(R.string.completed);
            receiveText = des + "  ";
        } else {
            String des = getString(R.string.received);
            receiveText = des + " ";
        }

        // The label without the counts is what the session stores; the row text adds
        // "received/sent".
        String statusLabel = receiveText;
        receiveText = receiveText + receivedCount + "/" + sentCount;

        // setStatusText stores the label with its trailing spaces: two after "completed", one after
        // "received". It runs whether or not the row text is updated below.
        session.setStatusText(type, statusLabel, cancelled);
        // With permission for this type, the row shows the counts; status 2 marks it complete and
        // status 3 marks anything else.
        if (isTypeAvailable(type)) {
            progressTv.setText(receiveText);
            if (isComplete) {
                statusView.setStatus(2, statusView.progress);
            } else {
                statusView.setStatus(3, statusView.progress);
            }
        } else {
            // Without any content permission the row shows the rejected text; otherwise it shows a
            // per-type message with a tappable part.
            if (!PermissionUtils.hasAnyContentPermission(getContext())) {
                progressTv.setText(getString(R.string.content_be_rejected));
                statusView.setStatus(3, statusView.progress);
            } else {
                statusView.setStatus(3, statusView.progress);
                String errMsg = "";
                if (type == 2) {
                    errMsg = getString(R.string.contacts_des_3, getString(R.string.ios_contacts));
                } else if (type == 4) {
                    errMsg = getString(R.string.calendar_des_3, getString(R.string.ios_sys_calendar));
                } else if (type == 128) {
                    errMsg = getString(R.string.photos_and_videos_des_4, getString(R.string.vivo_storage));
                } else if (type == 256) {
                    errMsg = getString(R.string.photos_and_videos_des_5, getString(R.string.vivo_storage));
                }
                try {
                    // the part between <b> and </b> becomes a clickable, coloured link
                    int startIndex = errMsg.lastIndexOf("<b>") + 1;
                    String spanText = errMsg.replace("<b>", " ");
                    int endIndex = spanText.lastIndexOf("</b>");
                    spanText = spanText.replace("</b>", " ");
                    SpannableString spannableString = new SpannableString(spanText);
                    // With no tags the start is 0 and the end is -1, so setSpan throws and the
                    // catch shows the raw message.
                    spannableString.setSpan(new ReceiveClickableSpan(this), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_select_content_next_bg)),
                            startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    progressTv.setText(spannableString);
                    progressTv.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (Exception ignore) {
                    // The message then appears as plain text, tags included.
                    progressTv.setText(errMsg);
                }
            }
        }
    }

    /**
     * Rounds up, so any progress above zero shows at least 1. Example: 1 of 3 gives ceil(33.33) =
     * 34; the callers handle a zero total.
     */
    public final int percent(int current, int total) {
        return (int) Math.ceil(current * 1.0 / total * 100);
    }

    /**
     * Returns the first position of type in selectedTypes, or -1 when it is absent or beyond the
     * four rows.
     */
    public final int indexOfType(int type) {
        List<Integer> types = TransferSession.SessionHolder.instance.selectedTypes;
        int index = -1;
        if (DeviceUtils.isNotEmpty(types)) {
            int size = types.size();
            for (int i = 0; i < size; i++) {
                if (types.get(i) == type) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0 && index < 4) {
            return index;
        }
        return -1;
    }

    /**
     * A null return means the type has no row, and every caller then skips its update.
     */
    public final TextView getProgressView(int type) {
        int index = indexOfType(type);
        if (index != -1) {
            return progressViews[index];
        }
        return null;
    }

    public final DataStatusView getStatusView(int type) {
        int index = indexOfType(type);
        if (index != -1) {
            return statusViews[index];
        }
        return null;
    }

    /**
     * A zero total size hides the whole progress block, so nothing below runs on an empty
     * selection.
     */
    public final void updateTotalProgress() {
        SelectionState state = SelectionState.INSTANCE;
        if (state.getSize() == 0) {
            progressBg.setVisibility(View.GONE);
        } else {
            progressBg.setVisibility(View.VISIBLE);
            String[] size = state.formatSize(state.transferred);
            progressSizeTv.setText(TextUtils.isEmpty(size[0]) ? "" : size[0]);
            StringBuilder sb = new StringBuilder();
            sb.append(TextUtils.isEmpty(size[1]) ? "" : size[1]).append("\n").append(getString(R.string.received));
            progressUnitTv.setText(sb.toString());
            // Example: 250 transferred of 1000 gives 25; the cast truncates instead of rounding.
            int progress = state.getSize() <= 0 ? 0 : (int) (state.transferred * 1f / state.getSize() * 100);
            progressBar.setProgress(progress);

            int second;
            try {
                // Remaining amount divided by the receive rate, rounded up and at least 1 second.
                // A zero rate is treated as 1,000,000 per second. Example: 2,500,000 left at
                // 1,000,000 per second gives 3.
                double remain = Math.max(state.getSize() - state.transferred, 0L);
                long speed = state.receiveRate;
                second = (int) Math.ceil(remain / (speed == 0 ? 1000 * 1000L : speed));
                second = second < 1 ? 1 : second;
            } catch (Exception e) {
                second = 1;
            }

            // formatTime returns the number and its unit as two entries, and an empty entry is
            // shown as an empty string.
            String[] time = SelectionState.INSTANCE.formatTime(getContext(), second);
            String timeText = TextUtils.isEmpty(time[0]) ? "" : time[0];
            String timeUnit = TextUtils.isEmpty(time[1]) ? "" : time[1];
            progressTimeTv.setText(timeText + "");
            progressTimeUnitTv.setText(timeUnit + "\n" + getString(R.string.select_transmit_time));

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_receive_layout;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Restores the two flags saved in onSaveInstanceState; missing keys default to false.
        if (savedState != null) {
            hasStartReceive = savedState.getBoolean("hasStartReceive", false);
            needShowReceivePermission = savedState.getBoolean("needShowReceivePermission", false);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the send callback that loadData and bindActivityCallback install.
        TransferSession.SessionHolder.instance.sendCallback = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // These listeners are set again in every onResume, so no progress or session callbacks
        // reach this fragment while it is paused.
        TransferSession holder = TransferSession.SessionHolder.instance;
        holder.progressListener = null;
        holder.sessionListener = null;
        super.onPause();
    }

    @Override
    public String getLogContent() {
        return "receiveFragment";
    }

    @Override
    public void onResume() {
        super.onResume();
        TransferSession holder = TransferSession.SessionHolder.instance;
        // Registered here and cleared in onPause. sendCallback is set separately, by loadData and
        // bindActivityCallback, and cleared in onDestroy.
        holder.sessionListener = new ReceiveStatusCallbackListener(this);
        holder.progressListener = new ReceiveStatusListener(this);
        int theme = AppConfig.InstanceHolder.INSTANCE.getThemeType(getContext());
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(theme == 1 ? R.color.dark_theme_colorBackground : R.color.light_receiving_top_bg);
        immersionBar.statusBarDarkFont(false, 0.2F);
        immersionBar.init();

        // A full refresh would overwrite the live "processing"/"receiving" rows and the rows
        // hidden behind a pending permission dialog, so it is skipped then.
        boolean refresh = !needsPermission() && !isProcessingState;
        if (refresh) {
            refreshItemStates();
        }

        // Clearing the restored flag first leaves only the current sync and dialog state able to
        // hold back the start.
        needShowReceivePermission = false;
        requestStartReceive();

        // Replays the session's last ProgressInfo, which may be null. Its else path already calls
        // updateTransferState, so that step can run twice here.
        updateProgress(holder.progress);

        updateTransferState(holder.progress);
        updateTotalProgress();
    }

    /**
     * With any content permission every row gets its final text. Otherwise each type shows waiting
     * if its own permission is held, or its rejected state if not; photos and videos both depend
     * on storage.
     */
    public final void refreshItemStates() {
        if (PermissionUtils.hasAnyContentPermission(getContext())) {
            updateAllItems();
        } else {
            if (PermissionUtils.hasContactsPermission(getContext())) {
                showWaitingState(2);
            } else {
                updateItemStatus(2);
            }

            if (PermissionUtils.hasCalendarPermission(getContext())) {
                showWaitingState(4);
            } else {
                updateItemStatus(4);
            }

            if (PermissionUtils.hasStoragePermission(getContext())) {
                showWaitingState(128);
            } else {
                updateItemStatus(128);
            }

            if (PermissionUtils.hasStoragePermission(getContext())) {
                showWaitingState(256);
            } else {
                updateItemStatus(256);
            }
        }
    }

    public final void showWaitingState(int type) {
        String waitingText = getString(R.string.waiting);
        TextView progressTv = getProgressView(type);
        DataStatusView statusView = getStatusView(type);
        if (progressTv == null || statusView == null) {
            return;
        }
        // Falls back to a second lookup when the first string comes back empty.
        progressTv.setText(TextUtils.isEmpty(waitingText) ? getString(R.string.waiting) : waitingText);
        statusView.setStatus(0, statusView.progress);
    }

    /**
     * Any of the saved flag, an ongoing sync, or the content dialog being shown or requested holds
     * back both the row refresh in onResume and the start of receiving.
     */
    public final boolean needsPermission() {
        return needShowReceivePermission || TransferSession.SessionHolder.instance.needsRefresh || isPermissionDialogShowing();
    }

    /**
     * Outside MainActivity this is always false; inside it, a visible dialog or a pending request
     * to show one both count.
     */
    public final boolean isPermissionDialogShowing() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            Dialog contentDialog = ((MainActivity) activity).contentDialog;
            return (contentDialog != null && contentDialog.isShowing()) ||
                    ((MainActivity) activity).showContentRequested;
        }
        return false;
    }

    /**
     * Any type other than 2, 128 or 256 is checked against the calendar permission.
     */
    public final boolean isTypeAvailable(int type) {
        if (type == 256 || type == 128) {
            return PermissionUtils.hasStoragePermission(getContext());
        }
        return type == 2 ? PermissionUtils.hasContactsPermission(getContext()) : PermissionUtils.hasCalendarPermission(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("hasStartReceive", hasStartReceive);
            // Saves the current syncing and dialog state rather than the field, because onResume
            // clears the field on every pass.
            boolean shouldShowPermission = TransferSession.SessionHolder.instance.needsRefresh || isPermissionDialogShowing();
            outState.putBoolean("needShowReceivePermission", shouldShowPermission);
        }
    }

    public final void requestStartReceive() {
        // The flag is set before the service check, so with no ConnectionManager nothing starts
        // and no retry happens until loadData or bindActivityCallback clears the flag.
        if (hasStartReceive || needsPermission()) {
            return;
        }
        hasStartReceive = true;
        TransferSession holder = TransferSession.SessionHolder.instance;
        ConnectionManager connectionManager = holder.service;
        if (connectionManager != null) {
            // The session's waitingSession is passed through to the service as it is.
            connectionManager.startReceive(holder.waitingSession);
        }
    }

    @Override
    public boolean handlesBackPress() {
        return true;
    }
}
