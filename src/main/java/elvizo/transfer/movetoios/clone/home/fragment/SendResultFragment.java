/*
 * Shows the outcome screen after a send, built from the shared TransferSession singleton and
 * SelectionState. setupViews assigns the view fields that loadData depends on, so it must run
 * first. loadData fills the totals, speed, animation and title. It then fills up to four per-type
 * rows and calls refreshDataRow for each known type. Each refreshDataRow call writes a success
 * flag into sendSuccessMap. loadData reads that map to split the selected types into success and
 * failure lists, which go to analytics events and a log file. The cancel button resets the session
 * and leaves for the connect screen.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import app.feedback.DeviceUtils;
import app.feedback.NavigationHelper;
import feedback.FallbackNavigator;
import app.feedback.WriteLogCoroutine;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AdsAndEventHelpers;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.gyf.immersionbar.ImmersionBar;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.view.DataStatusView;

import app.transfer.TransferSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.base.BackHandlingFragment;
import app.base.DebouncedClickListener;

import app.ads.AdDisplayHelper;
import app.transfer.stats.SelectionState;
import zc.AppConfig;

public class SendResultFragment extends BackHandlingFragment {

    public View cancelView;
    public TextView titleView;
    public TextView fileNumView;
    public TextView fileSizeView;
    public TextView speedView;
    public TextView fileSizeUnitView;
    public TextView speedUnitView;
    public TextView fileLabelView;
    public LottieAnimationView transferAnimView;
    /**
     * These four arrays run in parallel: index i in each one belongs to the same row slot. Each
     * has exactly four elements, which matches the position < 3 cap and the slot < 4 loops in
     * loadData.
     */
    public ImageView[] iconViews;
    public TextView[] labelViews;
    public TextView[] progressViews;
    public DataStatusView[] statusViews;
    // Data type -> whether it was sent completely with permission granted
    public Map<Integer, Boolean> sendSuccessMap = new HashMap<>();

    @Override
    public boolean handlesBackPress() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send_result_layout;
    }
    @Override
    public String getLogContent() {
        return "sendResult";
    }

    @Override
    public void onResume() {
        super.onResume();
        int themeType = AppConfig.InstanceHolder.INSTANCE.getThemeType(getContext());
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Theme 1 gets the dark background. Dark status-bar text is used only for theme 0; the
        // 0.2f is the darkening ImmersionBar applies where dark text is unsupported.
        immersionBar.statusBarColor(themeType == 1 ? R.color.dark_theme_colorBackground : R.color.white);
        immersionBar.statusBarDarkFont(themeType == 0, 0.2f);
        immersionBar.init();
    }


    @Override
    public void loadData() {
        AdsAndEventHelpers.logEvent(getContext(), "datasending_complete_show", "");
        AppConfig.InstanceHolder.INSTANCE.advanceSrCount(getContext());
        TransferSession session = TransferSession.SessionHolder.instance;

        // Data types: 2 = contacts, 4 = calendar, 128 = photos, 256 = videos
        int receivedCount = 0;
        receivedCount += session.getReceivedCount(2);
        receivedCount += session.getReceivedCount(4);
        receivedCount += session.getReceivedCount(128);
        receivedCount += session.getReceivedCount(256);
        // For example, 3 contacts and 10 photos give 13, which uses the plural label. A count of 0
        // or 1 uses the singular label.
        fileNumView.setText(String.valueOf(receivedCount));
        fileLabelView.setText(getString(receivedCount > 1 ? R.string.files : R.string.file));

        // formatSize returns a value and a unit. A null or empty part is shown as an empty string
        // instead.
        String[] sizeParts = SelectionState.INSTANCE.formatSize(SelectionState.INSTANCE.totalSize);
        String sizeUnit = TextUtils.isEmpty(sizeParts[1]) ? "" : sizeParts[1];
        String sizeValue = TextUtils.isEmpty(sizeParts[0]) ? "" : sizeParts[0];
        fileSizeView.setText(sizeValue);
        fileSizeUnitView.setText(sizeUnit);

        long speed = SelectionState.INSTANCE.sendRate;
        // A rate of zero or below shows a fixed 1.0 MB/S, not a computed value.
        if (speed <= 0) {
            sizeParts = new String[]{"1.0", "MB"};
        } else {
            sizeParts = SelectionState.INSTANCE.formatSize(speed);
        }
        String speedUnit = TextUtils.isEmpty(sizeParts[1]) ? "" : sizeParts[1];
        String speedValue = TextUtils.isEmpty(sizeParts[0]) ? "" : sizeParts[0];
        speedView.setText(speedValue);
        speedUnitView.setText(speedUnit + "/S");
        // Exceptions from setting up the animation are swallowed, so the title and rows below
        // still get filled.
        try {
            int version = Build.VERSION.SDK_INT;
            // Only API levels 21 to 23 force software rendering; other levels keep Lottie's
            // default mode.
            if (version == 21 || version == 22 || version == 23) {
                transferAnimView.setRenderMode(RenderMode.SOFTWARE);
            }
            transferAnimView.enableMergePathsForKitKatAndAbove(true);
            // Session status 0 plays the completion animation. Every other state plays the cancel
            // animation, including 2, whose title says failed.
            transferAnimView.setAnimation(TransferSession.SessionHolder.instance.status == 0 ? "lottie/transfer_complete_anim.json" : "lottie/transfer_cancel_anim.json");
            transferAnimView.playAnimation();
        } catch (Exception e) {
        }
        TextView titleView = this.titleView;
        TransferSession currentSession = TransferSession.SessionHolder.instance;
        int titleTextId;
        // Status 1 shows canceled and 2 shows failed. Every other value shows completed, even
        // though only 0 gets the completion animation.
        if (currentSession.status == 1) {
            titleTextId = R.string.canceled;
        } else if (currentSession.status == 2) {
            titleTextId = R.string.failed;
        } else {
            titleTextId = R.string.sending_completed;
        }
        titleView.setText(getString(titleTextId));
        List<Integer> selectedTypes = currentSession.selectedTypes;
        // After the loop, position is the last filled slot, or -1 when no types were selected.
        int position = -1;
        boolean hasTypes = DeviceUtils.isNotEmpty(selectedTypes);
        if (hasTypes) {
            int count = selectedTypes.size();
            int idx = 0;
            // Only the first four selected types get a slot in the four-element view
            // arrays. Slots follow selection order, not the view ids: selecting [128, 2] puts
            // photos in slot 0, the view named for contacts.
            while (idx < count && position < 3) {
                position++;
                int type = selectedTypes.get(idx);
                this.iconViews[position].setVisibility(View.VISIBLE);
                // A type other than the four known ones still takes a slot. It keeps the layout's
                // icon and gets an empty label.
                int iconRes = -1;
                if (type == 2) {
                    iconRes = R.drawable.ic_data_contact;
                } else if (type == 128) {
                    iconRes = R.drawable.ic_data_photo;
                } else if (type == 256) {
                    iconRes = R.drawable.ic_data_video;
                } else if (type == 4) {
                    iconRes = R.drawable.ic_data_calendar;
                }
                if (iconRes != -1) {
                    this.iconViews[position].setImageResource(iconRes);
                }
                this.labelViews[position].setVisibility(View.VISIBLE);
                TextView labelView = this.labelViews[position];
                String labelText = "";
                if (type == 2) {
                    labelText = getString(R.string.ios_contacts);
                } else if (type == 128) {
                    labelText = getString(R.string.ios_photos);
                } else if (type == 256) {
                    labelText = getString(R.string.tab_videos);
                } else if (type == 4) {
                    labelText = getString(R.string.ios_sys_calendar);
                }
                labelView.setText(labelText);
                idx++;
            }
        }

        // Unused slots are hidden but keep their space. With two selected types, position is 1 and
        // slots 2 and 3 are hidden. With none, all four are hidden.
        for (int slot = position + 1; slot < 4; slot++) {
            this.iconViews[slot].setVisibility(View.INVISIBLE);
            this.labelViews[slot].setVisibility(View.INVISIBLE);
            this.progressViews[slot].setVisibility(View.INVISIBLE);
            this.statusViews[slot].setVisibility(View.INVISIBLE);
        }

        // Each call writes sendSuccessMap only for a type that has a slot. A selected type without
        // an entry, such as an unknown type or one past the fourth slot, has a null flag below and
        // is counted as a failure.
        refreshDataRow(2);
        refreshDataRow(4);
        refreshDataRow(128);
        refreshDataRow(256);
        StringBuilder successBuilder = new StringBuilder();
        StringBuilder failBuilder = new StringBuilder();
        List<Integer> rowTypes = TransferSession.SessionHolder.instance.selectedTypes;
        if (DeviceUtils.isNotEmpty(rowTypes)) {
            Iterator<Integer> typeIter = rowTypes.iterator();

            while (typeIter.hasNext()) {
                Integer rowType = typeIter.next();
                String typeName = "";
                // These fixed names are used only for the event payload and log line. An unknown
                // type adds an empty name followed by a comma.
                if (rowType == 2) {
                    typeName = "联系人";
                } else if (rowType == 128) {
                    typeName = "照片";
                } else if (rowType == 256) {
                    typeName = "视频";
                } else if (rowType == 4) {
                    typeName = "日历";
                }

                Boolean flag = this.sendSuccessMap.get(rowType);
                if (Boolean.TRUE.equals(flag)) {
                    successBuilder.append(typeName);
                    successBuilder.append(",");
                } else {
                    failBuilder.append(typeName);
                    failBuilder.append(",");
                }
            }
        }

        // This drops the trailing comma, turning "A,B," into "A,B". The length > 1 test leaves a
        // lone "," unchanged.
        if (successBuilder.length() > 1) {
            successBuilder.deleteCharAt(successBuilder.length() - 1);
        }

        if (failBuilder.length() > 1) {
            failBuilder.deleteCharAt(failBuilder.length() - 1);
        }
        String successValue = successBuilder.toString();
        String failValue = failBuilder.toString();
        if (!TextUtils.isEmpty(successValue)) {
            AdsAndEventHelpers.logEvent(getContext(), "datasending_success", successBuilder.toString());
            Context context = getContext();
            String logMessage = "send success : " + successBuilder.toString();
            // The log write runs on the IO dispatcher in GlobalScope, so it stays off the main
            // thread and is not cancelled with this fragment.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new WriteLogCoroutine(context, "elvizo.log", logMessage, null));
        }

        if (!TextUtils.isEmpty(failValue)) {
            AdsAndEventHelpers.logEvent(getContext(), "datasending_fail", failBuilder.toString());
            Context context = getContext();
            String logMessage = "send fail : " + failBuilder.toString();
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new WriteLogCoroutine(context, "elvizo.log", logMessage, null));
        }

        this.cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Clicks are ignored unless the base fragment's resumed flag is set.
                if (SendResultFragment.this.resumed) {
                    // The session is reset before leaving, so the next flow starts without this
                    // transfer's state. The rate dialog is offered only when no ad was shown.
                    TransferSession.SessionHolder.instance.reset();
                    NavigationHelper.NavigationHelperHolder.instance.navigateToSelectConnect(SendResultFragment.this.getActivity());
                    // The rate dialog is offered only when showAdIfAvailable reports that no ad
                    // was shown.
                    if (!AdDisplayHelper.showAdIfAvailable(SendResultFragment.this.getActivity(), null, null)) {
                        FallbackNavigator.offerRateDialog(SendResultFragment.this.getActivity());
                    }

                }
            }
        });
        // The close dialog is offered only for the failed state (2).
        if (TransferSession.SessionHolder.instance.status == 2) {
            FragmentActivity activity = getActivity();
            MainActivity mainActivity = null;
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
            }

            if (DeviceUtils.isActivityAlive(mainActivity)) {
                mainActivity.showCloseDialog(false);
            }
        }

        // The wifi receiver is unregistered on every loadData, whatever the session status.
        FragmentActivity activity = getActivity();
        MainActivity mainActivity = null;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }

        if (DeviceUtils.isActivityAlive(mainActivity)) {
            mainActivity.unregisterWifiReceiver();
        }
    }

    /**
     * Returns the first position of the type in selectedTypes, the same order loadData uses to
     * assign slots. For example, with [128, 2], type 2 gives 1. An absent type, or one found at
     * index 4 or later, gives -1 because only four slots exist.
     */
    public final int findSlotIndex(int type) {
        List<Integer> types = TransferSession.SessionHolder.instance.selectedTypes;
        int index = -1;
        if (DeviceUtils.isNotEmpty(types)) {
            int count = types.size();
            for (int i = 0; i < count; i++) {
                if (types.get(i).intValue() == type) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0 && index < 4) {
            return index;
        } else {
            return -1;
        }
    }

    /**
     * Joins the formatted size of one type's selected data as value, space, unit. For example, the
     * parts "12.5" and "MB" give "12.5 MB".
     */
    public final String formatDataSummary(int type) {
        String[] sizeParts = SelectionState.INSTANCE.formatSize(SelectionState.INSTANCE.sizeOf(type));
        String sizeUnit = TextUtils.isEmpty(sizeParts[1]) ? "" : sizeParts[1];
        String sizeValue = TextUtils.isEmpty(sizeParts[0]) ? "" : sizeParts[0];
        return sizeValue + " " + sizeUnit;
    }

    /**
     * Fills the progress text and status icon for one type's row and records in sendSuccessMap
     * whether the type fully succeeded. The method does nothing when the type has no slot.
     */
    public final void refreshDataRow(int type) {
        TextView progressView = null;
        int slot = findSlotIndex(type);
        if (slot != -1) {
            progressView = this.progressViews[slot];
        }

        DataStatusView statusView = null;
        slot = findSlotIndex(type);
        if (slot != -1) {
            statusView = this.statusViews[slot];
        }

        if (progressView != null && statusView != null) {
            TransferSession session = TransferSession.SessionHolder.instance;
            boolean completed = session.hasItemAtLeast(type);
            int current = session.getReceivedCount(type);
            int total = session.getSentCount(type);
            // A type counts as done only when hasItemAtLeast holds and the received count has
            // reached the sent count. For example, 8 received of 10 sent is not done.
            boolean done = completed && current >= total;
            if (done) {
                getString(R.string.completed);
            } else {
                session.getStatusText(this.getContext(), type);
            }

            // Right-to-left locales put the size first. Left-to-right gives, for example, "8/10,
            // 12.5 MB".
            String progressText = ((DeviceUtils.isRtlLocale(this.getContext())) ? (this.formatDataSummary(type) + ",  " + current + "/" + total) : (current + "/" + total + ",  " + this.formatDataSummary(type)));

            // A type succeeds only when it is both done and accepted. When it is not accepted, the
            // progress text is replaced by a permission prompt, and photos and videos share the
            // storage label.
            boolean permOk = session.isAccepted(type);
            this.sendSuccessMap.put(type, done && permOk);
            if (!permOk) {
                String typeLabel = "";
                if (type == 2) {
                    typeLabel = getString(R.string.ios_contacts);
                } else if (type == 4) {
                    typeLabel = getString(R.string.ios_sys_calendar);
                } else if (type == 128 || type == 256) {
                    typeLabel = getString(R.string.vivo_storage);
                }
                progressText = getString(R.string.allow_permission_3, typeLabel);
            }

            progressView.setText(progressText);
            // Status 2 means accepted and done, 3 means accepted but not done, and 5 means not
            // accepted. The view's current progress value is passed back unchanged.
            int statusCode = permOk ? (done ? 2 : 3) : 5;
            statusView.setStatus(statusCode, statusView.progress);
        }
    }

    @Override
    public void setupViews() {
        // Each array lists its slots in the order contacts, calendar, photos, videos. loadData and
        // refreshDataRow index them only by slot number.
        iconViews = new ImageView[4];
        iconViews[0] = (ImageView) getViewById(R.id.send_result_contacts_icon_img);
        iconViews[1] = (ImageView) getViewById(R.id.send_result_calender_icon_img);
        iconViews[2] = (ImageView) getViewById(R.id.send_result_photos_icon_img);
        iconViews[3] = (ImageView) getViewById(R.id.send_result_videos_icon_img);
        labelViews = new TextView[4];
        labelViews[0] = (TextView) getViewById(R.id.send_result_contacts_tv);
        labelViews[1] = (TextView) getViewById(R.id.send_result_calender_tv);
        labelViews[2] = (TextView) getViewById(R.id.send_result_photos_tv);
        labelViews[3] = (TextView) getViewById(R.id.send_result_videos_tv);
        progressViews = new TextView[4];
        progressViews[0] = (TextView) getViewById(R.id.send_result_contacts_progress_tv);
        progressViews[1] = (TextView) getViewById(R.id.send_result_calender_progress_tv);
        progressViews[2] = (TextView) getViewById(R.id.send_result_photos_progress_tv);
        progressViews[3] = (TextView) getViewById(R.id.send_result_videos_progress_tv);
        statusViews = new DataStatusView[4];
        statusViews[0] = (DataStatusView) getViewById(R.id.send_result_contacts_status_img);
        statusViews[1] = (DataStatusView) getViewById(R.id.send_result_calender_status_img);
        statusViews[2] = (DataStatusView) getViewById(R.id.send_result_photos_status_img);
        statusViews[3] = (DataStatusView) getViewById(R.id.send_result_videos_status_img);
        transferAnimView = (LottieAnimationView) getViewById(R.id.send_result_transfer_anim);
        cancelView = getViewById(R.id.send_result_cancel_tv);
        titleView = (TextView) getViewById(R.id.send_result_title_tv);
        fileNumView = (TextView) getViewById(R.id.transfer_info_file_num_tv);
        fileSizeView = (TextView) getViewById(R.id.transfer_info_file_size_tv);
        speedView = (TextView) getViewById(R.id.transfer_info_speed_tv);
        fileSizeUnitView = (TextView) getViewById(R.id.transfer_info_file_size_unit_tv);
        speedUnitView = (TextView) getViewById(R.id.transfer_info_speed_unit_tv);
        fileLabelView = (TextView) getViewById(R.id.transfer_info_file_tv);
    }
}
