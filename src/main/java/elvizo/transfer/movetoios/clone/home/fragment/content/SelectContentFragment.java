/*
 * Lets the user tick which categories to transfer (contacts, calendar, photos and videos) and
 * shows the total size, an estimated time and a per-category summary, all read from the shared
 * SelectionState singleton. setupViews binds the views that loadData then wires up, so those two
 * must run in that order. loadData also gets the fragment-scoped SelectContentViewModel and
 * records which types lack permission. Each onResume re-syncs the row icons, permission visuals,
 * progress spinners and arrows, then dispatches a load. The select methods push each tick into the
 * view model, and for media into the activity-scoped MediaSelectionViewModel, before recomputing
 * the texts. Photos and videos share one storage permission, so they are always refreshed
 * together.
 */
package elvizo.transfer.movetoios.clone.home.fragment.content;

import app.base.LoggingFragment;

import app.feedback.PermissionUtils;
import app.feedback.NavigationHelper;

import app.media.folder.MediaItem;

import app.selectcontent.BackClickListener;
import app.selectcontent.CategoryClickListener;
import app.selectcontent.ContentDispatchCoroutineKt;
import app.selectcontent.FirstCategoryClickListener;
import app.selectcontent.FourthCategoryClickListener;
import app.selectcontent.SecondCategoryClickListener;
import app.selectcontent.SelectAllClickListener;
import app.selectcontent.SelectContentViewModel;
import app.selectcontent.SelectionFragmentListener;
import app.selectcontent.SelectionStateObserver;
import app.selectcontent.SendClickListener;
import app.selectcontent.ThirdCategoryClickListener;

import app.media.selection.MediaSelectionViewModel;

import app.transfer.stats.SelectionState;

import app.transfer.TransferSession;

import android.util.Pair;
import adconfig.AdConfig;
import zc.AppConfig;
import app.media.event.MediaEvent;
import format.StringJoiner;

import com.gyf.immersionbar.ImmersionBar;

import android.app.Activity;
import android.app.Application;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.AdsAndEventHelpers;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectContentFragment extends LoggingFragment {
    public static final int INITIAL_STATE = 0;
    /**
     * Type codes passed to the view model, the permission helpers and AppConfig. They are not
     * array positions; those are the *_TYPE_INDEX constants further down.
     */
    private static final int PHOTOS_TYPE = 128;
    private static final int VIDEOS_TYPE = 256;
    private static final int CONTACTS_TYPE = 2;
    private static final int CALENDAR_TYPE = 4;

    /**
     * Type codes that may be asked for one at a time through MainActivity.handlePermissionRequest.
     * The shown code only reads this list, and types not in it go through the combined content
     * dialog.
     */
    public final List<Integer> allowedTypes = new ArrayList<>();
    /**
     * A value of -1 means no pending request. requestTypePermission sets it before a single-type
     * request, and the next onResume that takes the non-navigation path consumes it and resets it
     * to -1.
     */
    public int pendingType = -1;
    /**
     * Type codes that lacked permission when the screen loaded. restoreDeniedSelections ticks such
     * a row and drops the code once permission appears. The set is saved as comma-separated text
     * under the key noPermission.
     */
    public final Set<Integer> deniedTypes = new HashSet<>();
    /**
     * Incremented by every requestPermissions call. isFirstSelection is true only while it equals
     * exactly 1, which limits auto-ticking of newly granted types to the first dialog.
     */
    public int showPermissionCount;
    public SelectContentViewModel viewModel;

    public ImageView selectAllImg;
    public View selectAllBg;
    public View contactsBg;
    public View calendarBg;
    public View photosBg;
    public View videosBg;
    /**
     * Indexed by the *_TYPE_INDEX constants. Each view's selected flag is the row tick that
     * onTypeClicked inverts and updateSelectAll counts.
     */
    public ImageView[] typeImages;
    /**
     * Shown for a type without permission. restorePending ticks a row only while its entry here is
     * GONE.
     */
    public View[] failImages;
    public View nextView;

    public TextView sizeText;
    public TextView transferTimeText;
    public View backView;

    public TextView contactsItemText,calendarItemText,photosItemText,videosItemText;
    public View contactsArrow, calendarArrow, photosArrow, videosArrow;

    public ProgressBar contactsProgress, calendarProgress, photosProgress, videosProgress;

    public MediaSelectionViewModel mediaViewModel;
    /**
     * Type code of the detail page opened from a row, or -1. While it is set, onResume rebuilds
     * the icons from SelectionState instead of running the permission-restore path, and then
     * clears it.
     */
    public int gotoSelectPageType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the screen-shown event once per creation, not on every resume.
        AdsAndEventHelpers.logEvent(getContext(),"selectdata_show","");

        FragmentActivity activity = requireActivity();
        Application application = activity.getApplication();
        if (application == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to Application. You can't request ViewModel before onCreate call.");
        }
        // Scoped to the activity's ViewModelStore, so other fragments of the same activity get
        // this same instance and see the toggles sent from here.
        mediaViewModel = new ViewModelProvider(
                activity.getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(MediaSelectionViewModel.class);

        // Each new fragment instance starts with an empty media selection, before any MediaToggled
        // intents are sent.
        mediaViewModel.sendIntent(MediaEvent.ClearSelectionEvent.INSTANCE);

        mediaViewModel.toString();

        // Rebuilds deniedTypes from the text written by onSaveInstanceState. A bad entry stops the
        // loop but keeps the entries parsed before it. For example, "2,x,128" restores only 2.
        if (savedInstanceState != null) {
            String denied = savedInstanceState.getString("noPermission", null);
            try {
                if (!TextUtils.isEmpty(denied)) {
                    final String[] parts = denied.split(",");
                    for (String p : parts) {
                        deniedTypes.add(Integer.parseInt(p));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Restoring gotoSelectPageType lets a recreated fragment still take the
            // return-from-detail path in onResume.
            showPermissionCount = savedInstanceState.getInt("showPermissionCount", 0);
            gotoSelectPageType = savedInstanceState.getInt("gotoSelectPageType", -1);
        }
    }

    @Override
    public void onDestroy() {
        // viewModel is null if loadData never ran.
        if (viewModel != null) {
            viewModel.cancelAllLoads();
        }
        final TransferSession session = TransferSession.SessionHolder.instance;
        // Clears the SelectionFragmentListener installed in loadData, so the session stops holding
        // and calling into this fragment.
        session.receiveCallback = null;
        super.onDestroy();
    }

    /**
     * Recomputes the size and time lines from SelectionState. Every caller wraps it in a try, so a
     * failure here leaves the old texts in place.
     */
    public final void updateSizeAndTime() {
        SelectionState selectionState = SelectionState.INSTANCE;
        // formatSize returns a value and a unit; an empty part is printed as "".
        String[] size = selectionState.formatSize(selectionState.getTotalSize());

        String info = getString(R.string.size) + ": " + (TextUtils.isEmpty(size[0]) ? "" : size[0]) + " " + (TextUtils.isEmpty(size[1]) ? "" : size[1]);
        sizeText.setText(info);

        // Time estimate: contacts and calendar events count one unit per ten items, media folders add their own cost
        int contactsCount = (int) Math.ceil(selectionState.contacts.itemCount() / 10.0F);
        // Calendar entries count only when the calendar is active and in mode 1. For example, 25
        // entries give ceil(2.5) = 3 units.
        final int calendarCount = selectionState.calendar.getActive() && selectionState.calendar.getMode() == 1 ? selectionState.calendar.getEntryCount() : 0;
        int calendarUnits = (int) Math.ceil(calendarCount / 10.0F);
        int mediaUnits = 0;
        ArrayList<MediaItem> photoItems = null;
        // Mode 1 uses the full image list and mode 2 the user's subset. Any other mode, or an
        // inactive category, adds nothing.
        if (selectionState.media.imagesActive) {
            if (selectionState.media.imagesMode == 1) {
                photoItems = selectionState.media.images;
            } else if (selectionState.media.imagesMode == 2) {
                photoItems = selectionState.media.imagesSelection;
            }
        }
        if (photoItems != null) {
            for (MediaItem item:photoItems) {
                mediaUnits += item.sizeUnits;
            }
        }
        ArrayList<MediaItem> videoItems = null;
        if (selectionState.media.videosActive) {
            if (selectionState.media.videosMode == 1) {
                videoItems = selectionState.media.videos;
            } else if (selectionState.media.videosMode == 2) {
                videoItems = selectionState.media.videosSelection;
            }
        }
        if (videoItems != null) {
            for (MediaItem item:videoItems) {
                mediaUnits += item.sizeUnits;
            }
        }

        // For example, 12 contacts (2 units), no calendar and photos with sizeUnits summing to 5
        // give 7 units for formatTime.
        int totalItems = contactsCount + calendarUnits + mediaUnits;
        // While the estimate is still running and bytes are selected, the time is kept at one unit
        // or more so it never reads as zero. For example, 3 contacts give ceil(0.3) = 1 unit
        // anyway, while photos with sizeUnits 0 would give 0.
        if (selectionState.isEstimating() && selectionState.getTotalSize() > 0L && totalItems < 1) {
            totalItems = 1;
        }
        // formatTime also returns two parts, which are joined with a space into the
        // select_data_time string.
        String[] time = selectionState.formatTime(getContext(), totalItems);
        String timeInfo = getString(R.string.select_data_time, StringJoiner.join(TextUtils.isEmpty(time[0])?"":time[0], " ",TextUtils.isEmpty(time[1])?"":time[1]));
        transferTimeText.setText(timeInfo);
    }

    /**
     * The spinner shows only while storage permission is granted, a video load is pending and
     * videos are not yet active in SelectionState. The arrow follows isVideoReady alone.
     */
    public final void updateVideosStatus() {
        boolean videoAllowed = PermissionUtils.hasStoragePermission(
                viewModel.getContext()
        );
        boolean videoPending = videoAllowed
                && viewModel.isLoadPending(VIDEOS_TYPE)
                && !SelectionState.INSTANCE.media.videosActive;
        boolean videoReady = viewModel
                .isVideoReady();
        videosProgress.setVisibility(videoPending ? View.VISIBLE : View.GONE);
        videosArrow.setVisibility(videoReady ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the icon, the summary visibility and the view model selection, and sends a
     * MediaToggled intent with "media_type_video". onTypeLoaded passes refreshInfo false to skip
     * the recompute.
     */
    public void setVideosSelected(boolean checked, boolean refreshInfo) {
        setTypeSelected(VIDEOS_TYPE_INDEX, checked);
        videosItemText.setVisibility(checked ? View.VISIBLE : View.GONE);

        viewModel.updateContentSelection(checked, VIDEOS_TYPE);

        mediaViewModel.sendIntent(new MediaEvent.MediaToggled(checked, "media_type_video"));

        // Exceptions from the recompute are swallowed, so the toggle itself still takes effect.
        if (refreshInfo) {
            try {
                updateSizeAndTime();
                updateItemTexts();
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Apply Theme
        final AppConfig appConfig = AppConfig.InstanceHolder.INSTANCE;
        // Theme type 1 gives the dark status-bar colour; type 0 gives dark status-bar icons.
        final int themeType = appConfig.getThemeType(getContext());
        ImmersionBar.with(this)
                .statusBarColor(themeType == 1 ? R.color.dark_theme_colorBackground : R.color.light_select_content_bg)
                .statusBarDarkFont(themeType == 0, 0.2f)
                .init();

        // Returning from a detail page: a category in mode 2 gets the partial icon and its
        // selection is left untouched. Other modes are ticked through isSelectedStatus, and only
        // the row whose page was visited recomputes the texts.
        if (gotoSelectPageType != -1) {
            final SelectionState selectionState = SelectionState.INSTANCE;
            int mode = selectionState.contacts.mode;
            if (mode == 2) {
                typeImages[CONTACTS_TYPE_INDEX].setImageResource(R.drawable.ic_content_part_selected);
            } else {
                setContactsSelected(isSelectedStatus(mode), gotoSelectPageType == CONTACTS_TYPE);
            }
            mode = selectionState.media.imagesMode;
            if (mode == 2) {
                typeImages[PHOTOS_TYPE_INDEX].setImageResource(R.drawable.ic_content_part_selected);
            } else {
                setPhotosSelected(isSelectedStatus(mode), gotoSelectPageType == PHOTOS_TYPE);
            }
            mode = selectionState.media.videosMode;
            if (mode == 2) {
                typeImages[VIDEOS_TYPE_INDEX].setImageResource(R.drawable.ic_content_part_selected);
            } else {
                setVideosSelected(isSelectedStatus(mode), gotoSelectPageType == VIDEOS_TYPE);
            }
            setCalendarSelected(isSelectedStatus(selectionState.calendar.getMode()), gotoSelectPageType == CONTACTS_TYPE);
            // Passing false refreshes the permission visuals without auto-ticking anything.
            refreshContacts(false);
            refreshCalendar(false);
            refreshMedia(false);
        } else {
            // Only types whose permission was asked before have their visuals refreshed here, so
            // rows never asked about keep their default look.
            if (appConfig.wasPermissionRequested(getContext(), CONTACTS_TYPE)) {
                refreshContacts(false);
            }
            if (appConfig.wasPermissionRequested(getContext(), CALENDAR_TYPE)) {
                refreshCalendar(false);
            }
            if (appConfig.wasPermissionRequested(getContext(), PHOTOS_TYPE)) {
                refreshMedia(false);
            }
            //----- restore to last state ------
            restoreDeniedSelections();
            // Consumes a single-type permission request made before the user left. pendingType is
            // cleared so a later resume does not tick the row again.
            if (pendingType != -1) {
                restorePending(pendingType);
                pendingType = -1;
            }
        }
        // These run on both paths, after the ticks are settled, so the select-all state, texts and
        // spinners reflect the final selection.
        updateSelectAll();
        try {
            updateSizeAndTime();
            updateItemTexts();
        } catch (Exception e) {}
        // Cleared so the next resume takes the permission-restore path unless a row navigates
        // again.
        gotoSelectPageType = -1;
        updateContactsStatus();
        updateCalendarStatus();
        updatePhotosStatus();
        updateVideosStatus();
        // Dispatches the load only after the current state has been drawn.
        loadSelectionData();

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // Dismisses the progress dialog shown by MainActivity, if it is the host.
            mainActivity.dismissProgressDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // For example, {2, 128} builds "2,128," and the trailing comma is removed, giving
            // "2,128"; an empty set saves "". The order follows HashSet iteration.
            StringBuilder builder = new StringBuilder();
            Iterator<Integer> iterator = deniedTypes.iterator();
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                builder.append(next).append(",");
            }
            if (builder.length() > 1) {
                builder.deleteCharAt(builder.length() - 1);
            }
            outState.putString("noPermission", builder.toString());
            outState.putInt("showPermissionCount", showPermissionCount);
            outState.putInt("gotoSelectPageType", gotoSelectPageType);
        } catch (Exception e) {
        }
    }

    @Override
    public void setupViews() {
        selectAllImg = (ImageView) getViewById(R.id.select_content_all_img);
        selectAllBg = getViewById(R.id.select_all_bg_View);
        // Both arrays hold four slots filled by the index constants, so loadData's loop hands each
        // CategoryClickListener the same index that onTypeClicked uses.
        typeImages = new ImageView[4];
        typeImages[CONTACTS_TYPE_INDEX] = (ImageView) getViewById(R.id.select_content_contacts_img);
        typeImages[CALENDAR_TYPE_INDEX] = (ImageView) getViewById(R.id.select_content_calendar_img);
        typeImages[PHOTOS_TYPE_INDEX] = (ImageView) getViewById(R.id.select_content_photos_img);
        typeImages[VIDEOS_TYPE_INDEX] = (ImageView) getViewById(R.id.select_content_videos_img);
        nextView = getViewById(R.id.select_content_next_tv);
        contactsBg = getViewById(R.id.select_content_contact_bg);
        calendarBg = getViewById(R.id.select_content_calender_bg);
        photosBg = getViewById(R.id.select_content_photos_bg);
        videosBg = getViewById(R.id.select_content_videos_bg);
        failImages = new ImageView[4];
        failImages[CONTACTS_TYPE_INDEX] = getViewById(R.id.select_content_contacts_fail_img);
        failImages[CALENDAR_TYPE_INDEX] = getViewById(R.id.select_content_calendar_fail_img);
        failImages[PHOTOS_TYPE_INDEX] = getViewById(R.id.select_content_photos_fail_img);
        failImages[VIDEOS_TYPE_INDEX] = getViewById(R.id.select_content_videos_fail_img);

        sizeText = (TextView) getViewById(R.id.selected_content_size_tv);
        transferTimeText = (TextView) getViewById(R.id.selected_content_transfer_time_tv);

        contactsItemText = (TextView) getViewById(R.id.select_content_contacts_item_tv);
        calendarItemText = (TextView) getViewById(R.id.select_content_calendar_item_tv);
        photosItemText = (TextView) getViewById(R.id.select_content_photos_item_tv);
        videosItemText = (TextView) getViewById(R.id.select_content_videos_item_tv);

        backView = getViewById(R.id.back_view);

        contactsArrow = getViewById(R.id.select_content_contacts_arrow_img);
        calendarArrow = getViewById(R.id.select_content_calendar_arrow_img);
        photosArrow = getViewById(R.id.select_content_photos_arrow_img);
        videosArrow = getViewById(R.id.select_content_videos_arrow_img);

        contactsProgress = (ProgressBar) getViewById(R.id.select_content_contacts_progress_bar);
        calendarProgress = (ProgressBar) getViewById(R.id.select_content_calendar_progress_bar);
        photosProgress = (ProgressBar) getViewById(R.id.select_content_photo_progress_bar);
        videosProgress = (ProgressBar) getViewById(R.id.select_content_video_progress_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_content_layout;
    }

    @Override
    public String getLogContent() {
        return "selectContent";
    }

    @Override
    public void loadData() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Can't create ViewModelProvider for detached fragment");
        }
        Application application = activity.getApplication();
        if (application == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to Application. You can't request ViewModel before onCreate call.");
        }
        // Scoped to this fragment's own store, unlike mediaViewModel, which is scoped to the
        // activity.
        viewModel = new ViewModelProvider(getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(application))
                .get(SelectContentViewModel.class);

        // Observed with this fragment as owner, so SelectionStateObserver gets updates only while
        // the fragment's lifecycle is active.
        observeLoadRequests(viewModel);

        // deniedTypes is a set, so a code already restored from saved state is not added twice.
        if (!PermissionUtils.hasContactsPermission(getContext())) {
            deniedTypes.add(CONTACTS_TYPE);
        }
        if (!PermissionUtils.hasCalendarPermission(getContext())) {
            deniedTypes.add(CALENDAR_TYPE);
        }
        if (!PermissionUtils.hasStoragePermission(getContext())) {
            deniedTypes.add(PHOTOS_TYPE);
        }
        final  TransferSession session = TransferSession.SessionHolder.instance;
        // The session calls back into this fragment until onDestroy clears the callback.
        session.receiveCallback = new SelectionFragmentListener(this);
        selectAllBg.setOnClickListener(new SelectAllClickListener(this));
        for (int i = 0; i < typeImages.length; i++) {
            // Each icon's listener carries its array index, which onTypeClicked uses to read that
            // icon's current tick.
            typeImages[i].setOnClickListener(new CategoryClickListener(this,i));
        }
        nextView.setOnClickListener(new SendClickListener(this));
        contactsBg.setOnClickListener(new FirstCategoryClickListener(this));
        calendarBg.setOnClickListener(new SecondCategoryClickListener(this));
        photosBg.setOnClickListener(new ThirdCategoryClickListener(this));
        videosBg.setOnClickListener(new FourthCategoryClickListener(this));
        backView.setOnClickListener(new BackClickListener(this));

        // Zero placeholders that stay until onResume computes the real size and time.
        String sizeInfo = getString(R.string.size) + ": " + "0 KB";
        sizeText.setText(sizeInfo);
        String zeroTime = getString(R.string.select_data_time, "0 " + getString(R.string.minute_unit));
        transferTimeText.setText(zeroTime);
    }

    /**
     * Without permission, asks for it. With permission, a user tap on a type whose data is ready
     * opens its detail page, and any other tap inverts the row's tick. The fromUser flag is what
     * separates a detail-page tap from a plain toggle.
     */
    public final void onTypeClicked(int type, int index, boolean fromUser) {
        if (type != PHOTOS_TYPE && type != VIDEOS_TYPE) {
            // Any non-media code other than CONTACTS_TYPE is checked against the calendar
            // permission.
            boolean hasPermission = type == CONTACTS_TYPE ? PermissionUtils.hasContactsPermission(getContext()): PermissionUtils.hasCalendarPermission(getContext());
            if (!hasPermission) {
                requestTypePermission(type);
            } else {
                // Only contacts has a detail page on this branch; calendar taps always toggle.
                if (type == CONTACTS_TYPE && fromUser && viewModel.isContactsReady()) {
                    // contacts have loaded -> navigate to contact selection page
                    gotoSelectPageType = CONTACTS_TYPE;
                    NavigationHelper.NavigationHelperHolder.instance.navigateWithSlide(getActivity(), R.id.select_contact);
                } else {
                    if (type == CONTACTS_TYPE) {// contacts selection status
                        // The new state is the inverse of the icon's current selected flag.
                        setContactsSelected(typeImages[index].isSelected() == false, true);
                    } else {
                        setCalendarSelected(typeImages[index].isSelected() == false, true);
                    }
                    updateSelectAll();
                }
            }
        } else {
            // This is either PHOTOS_TYPE or VIDEOS_TYPE
            if (PermissionUtils.hasStoragePermission(getContext())) {
                // Photos and videos each have their own ready flag, but both need the storage
                // permission checked above.
                boolean isReady = type == PHOTOS_TYPE ? viewModel.isPhotoReady() : viewModel.isVideoReady();
                if (fromUser && isReady) {
                    gotoSelectPageType = type;

                    Bundle bundle = new Bundle();
                    // The media page reads this key to decide which list to show. The same strings
                    // are used in the MediaEvent.MediaToggled intents.
                    bundle.putString("media_type", type == PHOTOS_TYPE ? "media_type_image" : "media_type_video");

                    // The bundle carries the media type; no extra navigation options are passed.
                    NavigationHelper.NavigationHelperHolder.instance.navigateTo(
                            requireActivity(),
                            R.id.action_connect_to_media,
                            bundle,
                            null
                    );
                } else {
                    if (type == PHOTOS_TYPE) {// photos selection status
                        setPhotosSelected(typeImages[index].isSelected() == false, true);
                    } else {
                        setVideosSelected(typeImages[index].isSelected() == false, true);
                    }
                    updateSelectAll();
                }
            } else {
                requestTypePermission(type);
            }
        }
    }

    /**
     * Returns "count, size" text for one category, or "" when SelectionState reports nothing
     * selected for it. Unknown codes fall to a zero count and size.
     */
    public final String getItemSummary(final int type) {
        Pair<Integer, Long> details;
        final SelectionState selectionState = SelectionState.INSTANCE;
        switch (type) {
            case CALENDAR_TYPE:
                // The count needs mode 1, but the size counts whenever the calendar is active, so
                // another mode can give 0 items together with a nonzero size.
                final int calendarCount = (selectionState.calendar.getActive() && selectionState.calendar.getMode() == 1) ? selectionState.calendar.getEntryCount() : 0;
                final long calendarSize = selectionState.calendar.getActive() ? selectionState.calendar.getFileSize() : 0L;
                details = new Pair<>(calendarCount, calendarSize);
                break;
            case PHOTOS_TYPE:
                int photoCount = 0;
                // Photo counts are read while holding the media object's monitor; mode 2 with a
                // null subset counts as 0.
                synchronized(selectionState.media) {
                    if (selectionState.media.imagesActive) {
                        if (selectionState.media.imagesMode == 1) {
                            photoCount = selectionState.media.images.size();
                        } else if (selectionState.media.imagesMode == 2 && selectionState.media.imagesSelection != null) {
                            photoCount = selectionState.media.imagesSelection.size();
                        }
                    }
                }
                details = new Pair<>(photoCount, selectionState.media.imagesTotalSize());
                break;
            case VIDEOS_TYPE:
                int videoCount = 0;
                if (selectionState.media.videosActive) {
                    if (selectionState.media.videosMode == 1) {
                        videoCount = selectionState.media.videos.size();
                    } else if (selectionState.media.videosMode == 2 && selectionState.media.videosSelection != null) {
                        videoCount = selectionState.media.videosSelection.size();
                    }
                }
                details = new Pair<>(videoCount, selectionState.media.videosTotalSize());
                break;
            case CONTACTS_TYPE:
                final int contactsCount = selectionState.contacts.itemCount();
                final long contactsSize = selectionState.contacts.totalSize();
                details = new Pair<>(contactsCount, contactsSize);
                break;
            default:
                details = new Pair<>(0, 0L);
                break;
        }
        // These checks override the computed details, so an empty category returns "" even when
        // the count is nonzero.
        if ((type == CONTACTS_TYPE && !SelectionState.INSTANCE.hasContacts()) ||
                (type == CALENDAR_TYPE && !SelectionState.INSTANCE.hasCalendar()) ||
                (type == PHOTOS_TYPE && !SelectionState.INSTANCE.hasPhotos()) ||
                (type == VIDEOS_TYPE && !SelectionState.INSTANCE.hasVideos())) {
            return "";
        }
        if (details != null) {
            // Counts above 1 use the plural string, and 0 and 1 use the singular. For example, 1
            // gives x_item with "1", and 5 gives x_items with "5".
            String countText = details.first > 1 ? getString(R.string.x_items, String.valueOf(details.first)) :
                    getString(R.string.x_item, String.valueOf(details.first));
            final String [] size = selectionState.formatSize(details.second);
            String sizeValue = TextUtils.isEmpty(size[0]) ? "" : size[0];
            String sizeInfo = StringJoiner.join(sizeValue, " ", TextUtils.isEmpty(size[1]) ? "" : size[1]);
            return StringJoiner.join(countText, ", ", sizeInfo);
        }
        return "";
    }

    /**
     * Types in allowedTypes go to handlePermissionRequest and are remembered in pendingType, so
     * onResume can tick them after the user returns. All other types fall back to the combined
     * permission dialog.
     */
    public final void requestTypePermission(int type) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            int permissionType = type;
            // Videos have no permission of their own and are asked for as PHOTOS_TYPE. A video tap
            // with 128 in allowedTypes therefore sets pendingType to 128, and restorePending later
            // ticks both media rows. The method does nothing when the host is not MainActivity.
            if (permissionType == VIDEOS_TYPE) permissionType = PHOTOS_TYPE;
            List<String> permissions = PermissionUtils.getPermissions(permissionType);
            int permissionStatus = PermissionUtils.getPermissionStatus(getActivity(), permissionType);
            if (allowedTypes != null && allowedTypes.contains(permissionType)) {
                pendingType = permissionType;
                mainActivity.handlePermissionRequest(permissionType, permissions, permissionStatus);
            } else {
                requestPermissions(false);
            }
        }
    }

    /**
     * Counts every call, even when the host is not MainActivity. forceAllTypes lists all three
     * permission types; otherwise only those missing from allowedTypes are listed. For example,
     * allowedTypes [2] shows the dialog for [4, 128]. Videos are never listed, since photos cover
     * them.
     */
    public final void requestPermissions(boolean forceAllTypes) {
        showPermissionCount += 1;
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            ArrayList<Integer> types = new ArrayList<>();
            if (allowedTypes == null || forceAllTypes) {
                types.add(CONTACTS_TYPE);
                types.add(CALENDAR_TYPE);
                types.add(PHOTOS_TYPE);
            } else {
                if (!allowedTypes.contains(CONTACTS_TYPE)) {
                    types.add(CONTACTS_TYPE);
                }
                if (!allowedTypes.contains(CALENDAR_TYPE)) {
                    types.add(CALENDAR_TYPE);
                }
                if (!allowedTypes.contains(PHOTOS_TYPE)) {
                    types.add(PHOTOS_TYPE);
                }
            }
            mainActivity.showContentDialog(types);
        }
    }

    public final boolean isFirstSelection() {
        return showPermissionCount == 1;
    }

    /**
     * For each type whose permission is now granted: a type that was denied is ticked and dropped
     * from deniedTypes, and a type not denied is ticked only on the first dialog. The photos
     * branch also ticks videos through refreshMedia.
     */
    public final void restoreDeniedSelections() {
        if (PermissionUtils.hasContactsPermission(this.getContext())) {
            if (deniedTypes.contains(CONTACTS_TYPE)) {
                refreshContacts(true);
               deniedTypes.remove(CONTACTS_TYPE);
           } else if (isFirstSelection()) {
                refreshContacts(true);
            }
        }
        if (PermissionUtils.hasCalendarPermission(getContext())) {
            if (deniedTypes.contains(CALENDAR_TYPE)) {
                refreshCalendar(true);
                deniedTypes.remove(CALENDAR_TYPE);
            } else if (isFirstSelection()) {
                refreshCalendar(true);
            }
        }
        if (PermissionUtils.hasStoragePermission(getContext())) {
            if (deniedTypes.contains(PHOTOS_TYPE)) {
                refreshMedia(true);
                deniedTypes.remove(PHOTOS_TYPE);
            } else if (isFirstSelection()) {
                refreshMedia(true);
            }
        }
        updateSelectAll();
    }

    /**
     * Without permission, the row is unticked, dimmed to 0.4 and given the fail icon. With
     * permission, it is restored to full alpha and the fail icon is hidden; it is ticked only when
     * checkAll is true.
     */
    public final void refreshContacts(boolean checkAll) {
        if (!PermissionUtils.hasContactsPermission(this.getContext())) {
            setContactsSelected(false, true);
            typeImages[CONTACTS_TYPE_INDEX].setAlpha(0.4f);
            failImages[CONTACTS_TYPE_INDEX].setVisibility(View.VISIBLE);
        } else {
            failImages[CONTACTS_TYPE_INDEX].setVisibility(View.GONE);
            typeImages[CONTACTS_TYPE_INDEX].setAlpha(1.0f);
            if (checkAll) setContactsSelected(true, true);
        }
    }

    /**
     * The spinner needs permission, a pending contacts load and contacts not yet active. The arrow
     * follows isContactsReady alone.
     */
    public final void updateContactsStatus() {
        boolean contactsAllowed = PermissionUtils.hasContactsPermission(this.viewModel.getContext());
        boolean contactsPending = contactsAllowed && this.viewModel.isLoadPending(CONTACTS_TYPE) && (!SelectionState.INSTANCE.contacts.active);
        boolean contactsReady = this.viewModel.isContactsReady();
        this.contactsProgress.setVisibility(contactsPending ? View.VISIBLE: View.GONE);
        contactsArrow.setVisibility(contactsReady ? View.VISIBLE : View.GONE);
    }

    public final void setContactsSelected(boolean isSelected, boolean refreshInfo) {
        setTypeSelected(CONTACTS_TYPE_INDEX, isSelected);
        contactsItemText.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Unlike photos and videos, no MediaToggled intent is sent for contacts.
        viewModel.updateContentSelection(isSelected, CONTACTS_TYPE);

        if (refreshInfo) {
            try {
                updateSizeAndTime();
                updateItemTexts();
            } catch(Exception ignored) {

            }
        }
    }

    /**
     * Same pattern as refreshContacts, using the calendar permission.
     */
    public final void refreshCalendar(boolean checkAll) {
        if (!PermissionUtils.hasCalendarPermission(getContext())) {
            setCalendarSelected(false, true);
            typeImages[CALENDAR_TYPE_INDEX].setAlpha(0.4f);
            failImages[CALENDAR_TYPE_INDEX].setVisibility(View.VISIBLE);
        } else {
            typeImages[CALENDAR_TYPE_INDEX].setAlpha(1.0f);
            failImages[CALENDAR_TYPE_INDEX].setVisibility(View.GONE);
            if (checkAll) setCalendarSelected(true, true);
        }
    }

    public final void updateCalendarStatus() {
        boolean calendarPermission = PermissionUtils.hasCalendarPermission(this.viewModel.getContext());
        boolean calendarWaiting = calendarPermission && this.viewModel.isLoadPending(CALENDAR_TYPE) && (!SelectionState.INSTANCE.calendar.getActive());

        // Ready needs permission, a finished calendar load, an active calendar and at least one
        // entry.
        boolean calendarReady = PermissionUtils.hasCalendarPermission(this.viewModel.getContext()) && this.viewModel.isLoaded(CALENDAR_TYPE)
                && SelectionState.INSTANCE.calendar.getActive() && SelectionState.INSTANCE.calendar.getEntryCount() > 0;

        this.calendarProgress.setVisibility(calendarWaiting ? View.VISIBLE : View.GONE);
        calendarArrow.setVisibility(calendarReady ? View.INVISIBLE : View.GONE);
    }

    public final void setCalendarSelected(boolean isSelected, boolean refreshInfo) {
        setTypeSelected(CALENDAR_TYPE_INDEX, isSelected);
        calendarItemText.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        viewModel.updateContentSelection(isSelected, CALENDAR_TYPE);

        if (refreshInfo) {
            try {
                updateSizeAndTime();
                updateItemTexts();
            } catch(Exception ignored) {

            }
        }
    }

    /**
     * Photos and videos share the storage permission, so both rows always change together.
     */
    public final void refreshMedia(boolean checkAll) {
        if (!PermissionUtils.hasStoragePermission(getActivity())) {
            setPhotosSelected(false, true);
            setVideosSelected(false, true);
            typeImages[PHOTOS_TYPE_INDEX].setAlpha(0.4f);
            typeImages[VIDEOS_TYPE_INDEX].setAlpha(0.4f);
            failImages[PHOTOS_TYPE_INDEX].setVisibility(View.VISIBLE);
            failImages[VIDEOS_TYPE_INDEX].setVisibility(View.VISIBLE);
        } else {
            failImages[PHOTOS_TYPE_INDEX].setVisibility(View.GONE);
            failImages[VIDEOS_TYPE_INDEX].setVisibility(View.GONE);
            typeImages[PHOTOS_TYPE_INDEX].setAlpha(1.0f);
            typeImages[VIDEOS_TYPE_INDEX].setAlpha(1.0f);
            if (checkAll) {
                setPhotosSelected(true, true);
                setVideosSelected(true, true);
            }
        }
    }

    public final void updatePhotosStatus() {
        boolean permission = PermissionUtils.hasStoragePermission(this.viewModel.getContext());
        boolean photosInProgress = permission && this.viewModel.isLoadPending(PHOTOS_TYPE) && (!SelectionState.INSTANCE.media.imagesActive);
        boolean photosReady = this.viewModel.isPhotoReady();

        this.photosProgress.setVisibility(photosInProgress ? View.VISIBLE : View.GONE);

        photosArrow.setVisibility(photosReady ? View.VISIBLE : View.GONE);
    }


    public final void setPhotosSelected(boolean isChecked, boolean refreshInfo) {
        setTypeSelected(PHOTOS_TYPE_INDEX, isChecked);
        photosItemText.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        viewModel.updateContentSelection(isChecked, PHOTOS_TYPE);

        // Keeps the media page's view model in step, using the same "media_type_image" key that
        // onTypeClicked puts in its bundle.
        mediaViewModel.sendIntent(new MediaEvent.MediaToggled(isChecked, "media_type_image"));

        if (refreshInfo) {
            try {
                updateSizeAndTime();
                updateItemTexts();
            } catch(Exception ignored) {

            }
        }
    }

    /**
     * Counts the leading selected icons and stops at the first unselected one, so the count equals
     * the length only when all four are ticked. For example, ticks [true, false, true, true] give
     * 1, and select-all stays off.
     */
    public final void updateSelectAll() {
        int selectedCount = 0;
        int index = 0;
        while (true) {
            if (index >= typeImages.length) {
                break;
            }
            if (typeImages[index].isSelected()) {
                selectedCount++;
                index++;
            } else {
                break;
            }
        }
        selectAllImg.setSelected(selectedCount == typeImages.length);
        // The Next button is re-evaluated after every select-all update.
        updateNextButton();
    }

    /**
     * Names follow the *_TYPE_INDEX order. Any value other than 0 to 2, including a negative one,
     * returns the last name.
     */
    public final String getTypeName(int typeIndex) {
        switch (typeIndex) {
            case 0:
                return "联系人";
            case 1:
                return "日历";
            case 2:
                return "照片";
            default:
                return "视频";
        }
    }

    public final void setTypeSelected(int typeIndex, boolean isSelected) {
        // Resolves the themed selectAllContentBackground drawable, falling back to
        // select_content_status_selector. The TypedArray is recycled right after the read.
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[] {R.attr.selectAllContentBackground});
        int selectResId = typedArray.getResourceId(0, R.drawable.select_content_status_selector);
        typedArray.recycle();
        // Resetting the image replaces the partial-selection icon that onResume may have set, and
        // the selected flag then picks the selector state. Only the icon changes; the view model
        // and SelectionState are not touched.
        typeImages[typeIndex].setImageResource(selectResId);
        typeImages[typeIndex].setSelected(isSelected);
    }

    public final boolean isSelectedStatus(int status) {
        // Modes 1 and 3 count as selected. onResume handles mode 2 separately before calling this,
        // and every other mode is false.
        return status == 1 || status == 3;
    }

    // Update item summary raw texts and item tv
    public final void updateItemTexts() {
        // Contacts
        if (SelectionState.INSTANCE.hasContacts()) {
            // Visibility here follows SelectionState rather than the row tick, so it can override
            // what the select methods set.
            contactsItemText.setVisibility(View.VISIBLE);
            contactsItemText.setText(getItemSummary(CONTACTS_TYPE));
        } else {
            contactsItemText.setVisibility(View.GONE);
        }

        // Calendars
        if (SelectionState.INSTANCE.hasCalendar()) {
            calendarItemText.setVisibility(View.VISIBLE);
            calendarItemText.setText(getItemSummary(CALENDAR_TYPE));
        } else {
            calendarItemText.setVisibility(View.GONE);
        }

        // Photos
        if (SelectionState.INSTANCE.hasPhotos()) {
            photosItemText.setVisibility(View.VISIBLE);
            photosItemText.setText(getItemSummary(PHOTOS_TYPE));
        } else {
            photosItemText.setVisibility(View.GONE);
        }

        // Videos
        if (SelectionState.INSTANCE.hasVideos()) {
            videosItemText.setVisibility(View.VISIBLE);
            videosItemText.setText(getItemSummary(VIDEOS_TYPE));
        } else {
            videosItemText.setVisibility(View.GONE);
        }

        AdConfig.getInstance();
    }

    /**
     * Refreshes the visuals of the pending type. If its fail icon is hidden afterwards, the icon
     * is ticked, and photos also ticks videos. Only icons change here, not SelectionState.
     */
    public final void restorePending(int pendingType) {
        int index = -1;
        if (pendingType == CONTACTS_TYPE) {
            index = CONTACTS_TYPE_INDEX;
            refreshContacts(false);
        }
        if (pendingType == CALENDAR_TYPE) {
            index = CALENDAR_TYPE_INDEX;
            refreshCalendar(false);
        }
        if (pendingType == PHOTOS_TYPE) {
            index = PHOTOS_TYPE_INDEX;
            refreshMedia(false);
        }
        if (failImages[index].getVisibility() == View.GONE) {
            setTypeSelected(index, true);
            if (index == PHOTOS_TYPE_INDEX) {
                setTypeSelected(VIDEOS_TYPE_INDEX, true);
            }
        }
        updateNextButton();
    }

    public final void updateNextButton() {
        // Enabled when any category has content in SelectionState, whatever the icons show.
        boolean enabled = SelectionState.INSTANCE.hasCalendar() || SelectionState.INSTANCE.hasContacts() ||
                SelectionState.INSTANCE.hasPhotos() || SelectionState.INSTANCE.hasVideos();
        nextView.setEnabled(enabled);
    }

    public final void loadSelectionData() {
        // An empty intent asks the view model to run its load; the result comes back through the
        // observer set up in loadData.
        ContentState.Empty intent = new ContentState.Empty();
        // Handle the intent in the view model's coroutine scope
        ContentDispatchCoroutineKt.dispatchAsync(viewModel, intent);
    }

    private void observeLoadRequests(@NonNull SelectContentViewModel viewModel) {
        // Converts the view model's flow to LiveData so it can be observed with this fragment's
        // lifecycle.
        FlowLiveDataConversions.asLiveData(viewModel.getLoadRequests()).observe(this, new SelectionStateObserver(this));
    }

    /**
     * Positions in typeImages and failImages, 0 to 3, kept separate from the type codes above.
     */
    private static final int CONTACTS_TYPE_INDEX = 0;
    private static final int CALENDAR_TYPE_INDEX = 1;
    private static final int PHOTOS_TYPE_INDEX = 2;
    private static final int VIDEOS_TYPE_INDEX = 3;

    public final boolean hasItems(Collection<?> items) {
        // True only for a non-null, non-empty collection.
        return items != null && !items.isEmpty();
    }

    /**
     * After a load starts or ends, the row's tick follows the selection handed to the view model
     * (rows with loaded data are selected), so the icon and SelectionState agree.
     */
    public final void onTypeLoaded(boolean selected, int type) {
        // refreshInfo is false on every branch, so a load update does not recompute the texts.
        // Codes other than the four types go straight to the view model.
        if (type == CONTACTS_TYPE) {
            setContactsSelected(selected, false);
        } else if (type == CALENDAR_TYPE) {
            setCalendarSelected(selected, false);
        } else if (type == PHOTOS_TYPE) {
            setPhotosSelected(selected, false);
        } else if (type == VIDEOS_TYPE) {
            setVideosSelected(selected, false);
        } else {
            viewModel.updateContentSelection(selected, type);
        }
    }

}
