/*
 * Fills the receive result screen from the shared TransferSession and SelectionState singletons
 * once a receive ends. setupViews binds four fixed rows and the summary views. loadData then
 * writes the totals, picks the end animation and title from the session status, lays out one row
 * per selected type, and calls updateRow for each type so that receiveSuccessMap is filled before
 * the success and failure lists are built, sent as events and written to a log file. The finish
 * button resets the session and returns to the connect screen. The row arrays and
 * receiveSuccessMap are the state that loadData, indexOfDataType and updateRow share.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import app.feedback.PermissionUtils;
import app.feedback.DeviceUtils;
import feedback.FallbackNavigator;
import app.feedback.NavigationHelper;
import app.feedback.WriteLogCoroutine;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.emoji2.text.AppContextHolder;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AdsAndEventHelpers;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.view.DataStatusView;

import app.ads.AdDisplayHelper;
import app.base.BackHandlingFragment;
import app.base.DebouncedClickListener;
import app.transfer.ProgressInfo;
import app.transfer.TransferSession;
import app.transfer.stats.SelectionState;

import adconfig.AdConfig;
import com.airbnb.lottie.RenderMode;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import zc.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result screen after a receive session. Counts, sizes and status are read from the shared
 * TransferSession and SelectionState instances, so it shows whatever they held when loadData ran.
 */
public class ReceiveResultFragment extends BackHandlingFragment {

    /**
     * Keyed by data type (2, 4, 128, 256). updateRow stores true only for a type that both
     * completed and has its permission. loadData reads it afterwards to split success from
     * failure, so updateRow must run first.
     */
    public Map<Integer, Boolean> receiveSuccessMap = new HashMap<>();
    /**
     * The five row arrays share one indexing. Slot i is the row for the i-th entry of
     * selectedTypes, not a fixed type, whatever the layout ids suggest.
     */
    public ImageView[] iconViews;
    public TextView[] titleViews;
    public TextView[] progressViews;
    public DataStatusView[] statusViews;
    public TextView[] saveViews;
    public TextView resultTitleView;
    public LottieAnimationView transferAnimView;
    public View finishView;
    public TextView fileNumView;
    public TextView fileSizeView;
    public TextView speedView;
    public TextView fileSizeUnitView;
    public TextView speedUnitView;
    public TextView fileLabelView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_receive_result_layout;
    }

    @Override
    public String getLogContent() {
        return "receiveResult";
    }

    @Override
    public boolean handlesBackPress() {
        return true;
    }

    /**
     * Must run before loadData, because every array and view field read there and in updateRow is
     * assigned only here. Each row array has exactly four slots, so the screen has room for at
     * most four rows.
     */
    @Override
    public void setupViews() {
        iconViews = new ImageView[4];
        iconViews[0] = (ImageView) getViewById(R.id.receive_result_contacts_icon_img);
        iconViews[1] = (ImageView) getViewById(R.id.receive_result_calender_icon_img);
        iconViews[2] = (ImageView) getViewById(R.id.receive_result_photos_icon_img);
        iconViews[3] = (ImageView) getViewById(R.id.receive_result_videos_icon_img);

        titleViews = new TextView[4];
        titleViews[0] = (TextView) getViewById(R.id.receive_result_contacts_tv);
        titleViews[1] = (TextView) getViewById(R.id.receive_result_calender_tv);
        titleViews[2] = (TextView) getViewById(R.id.receive_result_photos_tv);
        titleViews[3] = (TextView) getViewById(R.id.receive_result_videos_tv);

        progressViews = new TextView[4];
        progressViews[0] = (TextView) getViewById(R.id.receive_result_contacts_progress_tv);
        progressViews[1] = (TextView) getViewById(R.id.receive_result_calender_progress_tv);
        progressViews[2] = (TextView) getViewById(R.id.receive_result_photos_progress_tv);
        progressViews[3] = (TextView) getViewById(R.id.receive_result_videos_progress_tv);

        statusViews = new DataStatusView[4];
        statusViews[0] = (DataStatusView) getViewById(R.id.receive_result_contacts_status_img);
        statusViews[1] = (DataStatusView) getViewById(R.id.receive_result_calender_status_img);
        statusViews[2] = (DataStatusView) getViewById(R.id.receive_result_photos_status_img);
        statusViews[3] = (DataStatusView) getViewById(R.id.receive_result_videos_status_img);

        saveViews = new TextView[4];
        saveViews[0] = (TextView) getViewById(R.id.contacts_save_tv);
        saveViews[1] = (TextView) getViewById(R.id.calender_save_tv);
        saveViews[2] = (TextView) getViewById(R.id.photos_save_tv);
        saveViews[3] = (TextView) getViewById(R.id.videos_save_tv);

        transferAnimView = (LottieAnimationView) getViewById(R.id.receive_result_transfer_anim);
        finishView = getViewById(R.id.receive_result_finish_tv);
        resultTitleView = (TextView) getViewById(R.id.receive_result_title_tv);

        this.fileNumView = (TextView) getViewById(R.id.transfer_info_file_num_tv);
        this.fileSizeView = (TextView) getViewById(R.id.transfer_info_file_size_tv);
        this.speedView = (TextView) getViewById(R.id.transfer_info_speed_tv);
        this.fileSizeUnitView = (TextView) getViewById(R.id.transfer_info_file_size_unit_tv);
        this.speedUnitView = (TextView) getViewById(R.id.transfer_info_speed_unit_tv);
        this.fileLabelView = (TextView) getViewById(R.id.transfer_info_file_tv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme 1 gets the dark background, and any other value keeps white. Dark status bar text
        // is used only for theme 0, so theme 1 and any unknown theme value get light text.
        int themeType = AppConfig.InstanceHolder.INSTANCE.getThemeType(getContext());
        int backgroundColor = R.color.white;
        if (themeType == 1) {
            backgroundColor = R.color.dark_theme_colorBackground;
        }
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(backgroundColor);
        immersionBar.statusBarDarkFont(themeType == 0, 0.2F);
        immersionBar.init();
    }

    /**
     * Looks up the directory text for the given type and shows it. TextUtils.isEmpty treats both
     * null and "" as empty, so a missing directory hides the view with GONE and frees its space.
     */
    public final void setTextOrHide(int type, TextView view) {
        String text = AppContextHolder.getMediaDirectory(type);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Runs its steps in a fixed order: summary numbers, then animation and title, then row layout,
     * then the per-type row updates, then success and failure reporting, and finally the finish
     * button and the activity calls. The success split depends on the row updates having already
     * run.
     */
    @Override
    public void loadData() {
        AdsAndEventHelpers.logEvent(getContext(), "datareceiving_complete_show", "");
        AppConfig.InstanceHolder.INSTANCE.advanceSrCount(getContext());
        // Only the four known types are summed. For example, 3 contacts and 10 photos give 13,
        // which is shown with the plural label. A total of 0 or 1 uses the singular label.
        int total = 0;
        total += TransferSession.SessionHolder.instance.getReceivedCount(2);
        total += TransferSession.SessionHolder.instance.getReceivedCount(4);
        total += TransferSession.SessionHolder.instance.getReceivedCount(128);
        total += TransferSession.SessionHolder.instance.getReceivedCount(256);
        fileNumView.setText(String.valueOf(total));
        fileLabelView.setText(getString(total > 1 ? R.string.files : R.string.file));
        // Index 0 of the formatted pair is shown as the number and index 1 as the unit. Empty or
        // null parts become "", so setText never receives null.
        String[] fileInfo = SelectionState.INSTANCE.formatSize(SelectionState.INSTANCE.totalSize);
        String sizeUnit = TextUtils.isEmpty(fileInfo[1]) ? "" : fileInfo[1];
        String sizeValue = TextUtils.isEmpty(fileInfo[0]) ? "" : fileInfo[0];
        fileSizeView.setText(sizeValue);
        fileSizeUnitView.setText(sizeUnit);
        // A zero or negative rate skips formatting and shows a fixed "1.0" with "MB", so the label
        // reads 1.0 MB/S.
        String[] speed = SelectionState.INSTANCE.receiveRate <= 0L ? new String[]{"1.0", "MB"} : SelectionState.INSTANCE.formatSize(SelectionState.INSTANCE.receiveRate);
        String speedUnit = TextUtils.isEmpty(speed[1]) ? "" : speed[1];
        String speedValue = TextUtils.isEmpty(speed[0]) ? "" : speed[0];
        speedView.setText(speedValue);
        speedUnitView.setText(speedUnit + "/S");
        // Any exception from the animation setup is swallowed so the rest of loadData still runs.
        try {
            // API levels 21 to 23 render the animation in software mode. Every other level keeps
            // the view's default render mode.
            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 23) {
                transferAnimView.setRenderMode(RenderMode.SOFTWARE);
            }
            transferAnimView.enableMergePathsForKitKatAndAbove(true);
            // Status 0 plays the complete animation. Any other status, whether canceled or failed,
            // plays the cancel animation.
            if (TransferSession.SessionHolder.instance.status == 0) {
                transferAnimView.setAnimation("lottie/transfer_complete_anim.json");
            } else {
                transferAnimView.setAnimation("lottie/transfer_cancel_anim.json");
            }
            transferAnimView.playAnimation();
        } catch (Exception e) {
        }
        // Status 1 shows the canceled title and status 2 the failed title. Any other value shows
        // the completed title.
        String statusText = getString(TransferSession.SessionHolder.instance.status == 1 ? R.string.canceled : TransferSession.SessionHolder.instance.status == 2 ? R.string.failed : R.string.receiving_completed);
        resultTitleView.setText(statusText);
        List<Integer> types = TransferSession.SessionHolder.instance.selectedTypes;
        if (!DeviceUtils.isNotEmpty(types)) {
            // Only makes sure the ad config instance exists
            AdConfig.getConfig();
        }
        // Ends as the index of the last filled row, or -1 when no types are selected. For example,
        // two selected types leave it at 1, so the loop below hides rows 2 and 3.
        int dataIndex = -1;
        if (DeviceUtils.isNotEmpty(types)) {
            int size = types.size();
            // selectedTypes must hold at most four entries, one per row slot.
            for (int index = 0; index < size; index++) {
                int dataType = types.get(index);
                // When the type is unknown, the icon keeps whatever image the layout gave it and
                // the title is set to an empty string.
                iconViews[index].setVisibility(View.VISIBLE);
                int iconRes = -1;
                if (dataType == 2) {
                    iconRes = R.drawable.ic_data_contact;
                } else if (dataType == 4) {
                    iconRes = R.drawable.ic_data_calendar;
                } else if (dataType == 128) {
                    iconRes = R.drawable.ic_data_photo;
                } else if (dataType == 256) {
                    iconRes = R.drawable.ic_data_video;
                }
                if (iconRes != -1) {
                    iconViews[index].setImageResource(iconRes);
                }
                titleViews[index].setVisibility(View.VISIBLE);
                String labelText;
                if (dataType == 2) {
                    labelText = getString(R.string.ios_contacts);
                } else if (dataType == 4) {
                    labelText = getString(R.string.ios_sys_calendar);
                } else if (dataType == 128) {
                    labelText = getString(R.string.ios_photos);
                } else if (dataType == 256) {
                    labelText = getString(R.string.tab_videos);
                } else {
                    labelText = "";
                }
                titleViews[index].setText(labelText);
                // Photos and videos rows are made visible first, and then setTextOrHide decides
                // their final visibility, hiding them again when no directory text exists. Every
                // other type hides the save line outright.
                if (dataType == 256) {
                    saveViews[index].setVisibility(View.VISIBLE);
                    setTextOrHide(256, saveViews[index]);
                } else if (dataType == 128) {
                    saveViews[index].setVisibility(View.VISIBLE);
                    setTextOrHide(128, saveViews[index]);
                } else {
                    saveViews[index].setVisibility(View.GONE);
                }
                dataIndex++;
            }
        }
        // Unused rows become INVISIBLE, so they still take up their space in the layout, while
        // their save lines become GONE.
        for (int row = dataIndex + 1; row < 4; row++) {
            iconViews[row].setVisibility(View.INVISIBLE);
            titleViews[row].setVisibility(View.INVISIBLE);
            progressViews[row].setVisibility(View.INVISIBLE);
            statusViews[row].setVisibility(View.INVISIBLE);
            saveViews[row].setVisibility(View.GONE);
        }
        // updateRow skips types absent from selectedTypes, so calling it for all four is harmless.
        // It must precede the success/fail loop below.
        updateRow(2);
        updateRow(4);
        updateRow(128);
        updateRow(256);
        StringBuilder successBuilder = new StringBuilder();
        StringBuilder failBuilder = new StringBuilder();
        List<Integer> resultTypes = TransferSession.SessionHolder.instance.selectedTypes;
        if (DeviceUtils.isNotEmpty(resultTypes)) {
            // The lists follow selectedTypes order, so a type that is listed twice is also
            // appended twice.
            for (int i = 0; i < resultTypes.size(); i++) {
                Integer dataType = resultTypes.get(i);
                // These fixed per-type names are used only in the logged lists. They are separate
                // from the localized row titles set above.
                String typeStr = "";
                if (dataType == 2) {
                    typeStr = "联系人";
                } else if (dataType == 4) {
                    typeStr = "日历";
                } else if (dataType == 128) {
                    typeStr = "照片";
                } else if (dataType == 256) {
                    typeStr = "视频";
                }
                // A type with no entry in receiveSuccessMap (null) counts as a failure. An unknown
                // type appends an empty name.
                if (Boolean.TRUE.equals(receiveSuccessMap.get(dataType))) {
                    successBuilder.append(typeStr);
                    successBuilder.append(",");
                } else {
                    failBuilder.append(typeStr);
                    failBuilder.append(",");
                }
            }
        }
        // The trailing comma is dropped only when the builder holds more than one character. A
        // lone "," produced by a single type with no name therefore stays in place.
        if (successBuilder.length() > 1) {
            successBuilder.deleteCharAt(successBuilder.length() - 1);
        }
        if (failBuilder.length() > 1) {
            failBuilder.deleteCharAt(failBuilder.length() - 1);
        }
        String successStr = successBuilder.toString();
        String failStr = failBuilder.toString();
        // Each non-empty list is sent as an event and appended to elvizo.log.
        if (!TextUtils.isEmpty(successStr)) {
            AdsAndEventHelpers.logEvent(getContext(), "datareceiving_success", successBuilder.toString());
            Context context = getContext();
            String log = "receive success : " + successBuilder.toString();
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new WriteLogCoroutine(context, "elvizo.log", log, null));
        }
        if (!TextUtils.isEmpty(failStr)) {
            AdsAndEventHelpers.logEvent(getContext(), "datareceiving_fail", failBuilder.toString());
            Context context = getContext();
            String log = "receive fail : " + failBuilder.toString();
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new WriteLogCoroutine(context, "elvizo.log", log, null));
        }
        // Tapping finish clears the session, opens the connect screen, and then shows either an ad
        // or the rate offer.
        finishView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ReceiveResultFragment fragment = ReceiveResultFragment.this;
                // Clicks that arrive while the fragment is not resumed are ignored, so a late tap
                // after the screen has paused does not reset or navigate.
                if (!fragment.resumed) {
                    return;
                }
                // The session is cleared before navigating away. SelectConnectFragment.onResume
                // resets it again once that screen resumes.
                TransferSession.SessionHolder.instance.reset();
                NavigationHelper.NavigationHelperHolder.instance.navigateToSelectConnect(fragment.getActivity());
                // The rate dialog is offered only when showAdIfAvailable returns false.
                if (!AdDisplayHelper.showAdIfAvailable(fragment.getActivity(), null, null)) {
                    FallbackNavigator.offerRateDialog(fragment.getActivity());
                }
            }
        });
        // Only a failed session (status 2) shows the close dialog. A host that isn't
        // MainActivity becomes null before the isActivityAlive check.
        if (TransferSession.SessionHolder.instance.status == 2) {
            FragmentActivity activity = getActivity();
            if (!(activity instanceof MainActivity)) {
                activity = null;
            }
            MainActivity mainActivity = (MainActivity) activity;
            if (DeviceUtils.isActivityAlive(mainActivity)) {
                mainActivity.showCloseDialog(false);
            }
        }
        // Runs for every status, not only for failures, but only when the host is a live
        // MainActivity.
        FragmentActivity unregisterActivity = getActivity();
        if (!(unregisterActivity instanceof MainActivity)) {
            unregisterActivity = null;
        }
        MainActivity unregisterMain = (MainActivity) unregisterActivity;
        if (DeviceUtils.isActivityAlive(unregisterMain)) {
            unregisterMain.unregisterWifiReceiver();
        }
    }

    /**
     * Position of dataType in selectedTypes, first match winning. Returns -1 when the list is
     * empty, the type is absent, or its position has no row (4 or more).
     */
    public final int indexOfDataType(int dataType) {
        int index = -1;
        List<Integer> types = TransferSession.SessionHolder.instance.selectedTypes;
        if (DeviceUtils.isNotEmpty(types)) {
            for (int i = 0; i < types.size(); i++) {
                // The Integer from the list is unboxed here, so values are compared and not object
                // references.
                if (types.get(i) == dataType) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0 || index >= 4) {
            return -1;
        }
        return index;
    }

    /**
     * Formats the stored size of one type as the value, a space, and then the unit. For example,
     * the parts "2.5" and "MB" give "2.5 MB", and two empty parts give a single space.
     */
    public final String describeDataType(int dataType) {
        SelectionState state = SelectionState.INSTANCE;
        String[] sizeParts = state.formatSize(state.sizeOf(dataType));
        String unit = TextUtils.isEmpty(sizeParts[1]) ? "" : sizeParts[1];
        String value = TextUtils.isEmpty(sizeParts[0]) ? "" : sizeParts[0];
        return value + " " + unit;
    }

    /**
     * Redraws one row and records its result in receiveSuccessMap. A type that does not sit in the
     * first four selectedTypes positions returns early without writing to the map, and loadData
     * then counts it as a failure.
     */
    public final void updateRow(int dataType) {
        TextView progressTv;
        DataStatusView statusView;
        int idx = indexOfDataType(dataType);
        if (idx != -1) {
            progressTv = progressViews[idx];
        } else {
            progressTv = null;
        }
        idx = indexOfDataType(dataType);
        if (idx != -1) {
            statusView = statusViews[idx];
        } else {
            statusView = null;
        }
        if (progressTv == null || statusView == null) {
            return;
        }

        TransferSession.SessionHolder.instance.hasItemAtLeast(dataType);
        // Per-type counts from the session. The row shows them as received/sent, so 8 of 10 photos
        // reads "8/10".
        int received = TransferSession.SessionHolder.instance.getReceivedCount(dataType);
        int sent = TransferSession.SessionHolder.instance.getSentCount(dataType);
        ProgressInfo progress = TransferSession.SessionHolder.instance.progress;
        // Completed when nothing was received or sent and the progress code is 7. Otherwise the
        // received count must reach the sent count and hasItemAtLeast must hold. Contacts and
        // calendar still active in state 3 don't count: 5/5 contacts with activePhase 2 and
        // lastCode 3 stay incomplete. A photos row at 30/30 completes even while active.
        boolean completed = sent == 0 && received == 0 && progress != null
                && progress.code == 7;
        if (!completed && TransferSession.SessionHolder.instance.hasItemAtLeast(dataType)
                && received >= sent && (dataType > 4
                || TransferSession.SessionHolder.instance.activePhase != dataType
                || TransferSession.SessionHolder.instance.lastCode != 3)) {
            completed = true;
        }

        // The status text is not shown: as on the send result page, the row shows counts and
        // size, and the status icon below marks completion.
        String completedText = completed ? getString(R.string.completed) :
                TransferSession.SessionHolder.instance.getStatusText(getContext(), dataType);

        String content;
        // In right-to-left locales the size comes first, then the counts. Otherwise it is "counts,
        // size", for example "8/10,  2.5 MB".
        if (DeviceUtils.isRtlLocale(getContext())) {
            content = describeDataType(dataType) + ",  " + received + "/" + sent;
        } else {
            content = received + "/" + sent + ",  " + describeDataType(dataType);
        }

        boolean hasPermission;
        // Photos and videos check storage permission and contacts checks contacts permission.
        // Every other type, calendar included, falls through to the calendar permission check.
        if (dataType == 256 || dataType == 128) {
            hasPermission = PermissionUtils.hasStoragePermission(getContext());
        } else if (dataType == 2) {
            hasPermission = PermissionUtils.hasContactsPermission(getContext());
        } else {
            hasPermission = PermissionUtils.hasCalendarPermission(getContext());
        }

        // Stored before the text changes so loadData's success/fail split sees it.
        receiveSuccessMap.put(dataType, completed && hasPermission);
        // Without the permission, the row shows the permission description in place of the counts
        // and size, with its bold tags removed.
        if (!hasPermission) {
            String permissionSnippet = "";
            if (dataType == 2) {
                permissionSnippet = getString(R.string.contacts_des_3, getString(R.string.ios_contacts));
            } else if (dataType == 4) {
                permissionSnippet = getString(R.string.calendar_des_3, getString(R.string.ios_sys_calendar));
            } else if (dataType == 128) {
                permissionSnippet = getString(R.string.photos_and_videos_des_4, getString(R.string.vivo_storage));
            } else if (dataType == 256) {
                permissionSnippet = getString(R.string.photos_and_videos_des_5, getString(R.string.vivo_storage));
            }
            try {
                permissionSnippet = permissionSnippet.replace("<b>", "").replace("</b>", "");
                content = permissionSnippet;
            } catch (Exception e) {
                content = permissionSnippet;
            }
        }

        progressTv.setText(content);
        // State 2 means the type completed and has its permission, and state 3 covers everything
        // else. The view's current progress value is passed back unchanged.
        int state = hasPermission && completed ? 2 : 3;
        statusView.setStatus(state, statusView.progress);
    }
}
