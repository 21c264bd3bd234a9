/*
 * Shows a tabbed photo or video picker, with the media type taken from the "media_type" argument
 * and a view model held in the host activity's store. onCreate logs a show event and setupViews
 * binds the views. loadData styles the tabs, wires the pager, click listeners and start job, asks
 * the view model to show images or videos, and chooses between the loading state and the pager.
 * updateSelectionUi writes selection counts back into the header and done button. onDestroy asks
 * the view model to clear the selection.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import adapter.MediaPagerAdapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ShowMediaPagerRunnable;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.AdsAndEventHelpers;
import androidx.viewpager2.widget.ViewPager2;

import app.base.ImmersiveFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.gyf.immersionbar.ImmersionBar;

import elvizo.transfer.movetoios.clone.R;

import display.DpUtils;

import app.media.event.MediaEvent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.fragment.listeners.MediaBackClickListener;
import app.fragment.listeners.MediaDoneClickListener;
import app.fragment.listeners.SelectionInitJob;

import tabs.MediaTabConfigurator;

import app.media.selection.MediaSelectionViewModel;

public final class MediaSelectionFragment extends ImmersiveFragment {
    public static final int INITIAL_INDEX = 0;
    public ImageView backButton;
    public TextView titleText, sizeText, numberText;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public View doneContainer;
    public LottieAnimationView loadingAnim;
    public View loadingBg;
    /**
     * Store, extras and factory all come from the host activity, so this view model is shared with
     * the activity and any other fragment scoped to it, and it outlives this fragment. It is
     * resolved on the first getValue, which needs an attached fragment.
     */
    public final Lazy<MediaSelectionViewModel> viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MediaSelectionViewModel.class), new StoreProvider(this), new CreationExtrasProvider(null, this), new FactoryProvider(this));
    /**
     * This default holds until loadData replaces it from the arguments. updateSelectionUi compares
     * against it to drop updates meant for the other media type.
     */
    public String mediaType = "media_type_image";
    /**
     * Both counts are written only by updateSelectionUi.
     */
    public int selectedCount;
    public int totalCount;
    public boolean isSelectionEmpty;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public final String getLogContent() { return "MediaSelectionFragment"; }

    @Override
    public final int getLayoutId() { return R.layout.fragment_media_selection_layout; }

    @Override
    public final void setupViews() {
        backButton = (ImageView) getViewById(R.id.media_select_back);
        titleText = (TextView) getViewById(R.id.media_select_title);
        sizeText = (TextView) getViewById(R.id.media_select_size_title);
        tabLayout = (TabLayout) getViewById(R.id.media_select_tab);
        viewPager = (ViewPager2) getViewById(R.id.media_select_viewpager);
        doneContainer = getViewById(R.id.media_select_done_content);
        numberText = (TextView) getViewById(R.id.media_select_number);
        loadingAnim = (LottieAnimationView) getViewById(R.id.media_loading_anim);
        loadingBg = getViewById(R.id.media_loading_bg);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // A bundle without the key gives "media_type_image". No bundle at all leaves null, which
        // falls through to "media_type_video".
        String type = arguments != null ? arguments.getString("media_type", "media_type_image") : null;
        if (type == null) {
            type = "media_type_video";
        }

        // Only "media_type_image" logs the photo event. Every other value, including the video
        // fallback, logs the video event.
        switch (type) {
            case "media_type_image":
                AdsAndEventHelpers.logEvent(this.requireContext(), "photosselect_show", "");
                return;
            default:
                AdsAndEventHelpers.logEvent(this.requireContext(), "videosselect_show", "");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.media_selection_main_bg);
        immersionBar.statusBarDarkFont(false, 0.2F);
        immersionBar.init();
        // The string is discarded. The call only forces the lazy view model to be resolved by the
        // time the fragment resumes.
        Objects.toString(this.getViewModel());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The view model outlives this fragment in the activity store, so the selection is cleared
        // explicitly when the fragment goes away.
        this.getViewModel().sendIntent(MediaEvent.ClearSelectionEvent.INSTANCE);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the view hierarchy being torn down, so the map is emptied
        // along with it.
        viewCache.clear();
    }

    public final MediaSelectionViewModel getViewModel() {
        return this.viewModelLazy.getValue();
    }

    @Override
    public final void loadData() {
        Bundle arguments = this.getArguments();
        String type = arguments != null ? arguments.getString("media_type", "media_type_image") : null;
        if (type == null) {
            type = "media_type_video";
        }
        // Resolved the same way as in onCreate, so the event logged there and the type used here
        // agree.
        mediaType = type;
        if (tabLayout != null) {
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView label = null;
                    if (tab != null && tab.view != null) {
                        View tabView = tab.view;
                        label = tabView.findViewById(R.id.tab_media_label);
                    }

                    if (label != null) {
                        label.setTypeface(Typeface.DEFAULT_BOLD);
                        GradientDrawable background = new GradientDrawable();
                        background.setColor(Color.parseColor("#323232"));
                        background.setCornerRadius(DpUtils.dpToPx(requireContext(), 8.0f));
                        label.setBackground(background);
                        label.setTextColor(Color.parseColor("#ffffff"));
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView label = null;
                    if (tab != null && tab.view != null) {
                        View tabView = tab.view;
                        label = tabView.findViewById(R.id.tab_media_label);
                    }

                    if (label != null) {
                        label.setTypeface(Typeface.DEFAULT);
                        label.setBackground(null);
                        label.setTextColor(Color.parseColor("#B3ffffff"));
                    }

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }

        MediaPagerAdapter adapter = new MediaPagerAdapter(this);
        Bundle args = this.getArguments();
        String adapterType = args != null ? args.getString("media_type", "media_type_image") : null;
        // As for mediaType above, a missing bundle gives the adapter "media_type_video".
        adapter.mediaType = adapterType == null ? "media_type_video" : adapterType;
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }

        // The adapter must already be on the pager when attach runs, because
        // TabLayoutMediator.attach throws if the ViewPager2 has no adapter. The mediator calls
        // MediaTabConfigurator for each tab it creates.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new MediaTabConfigurator(this));
        tabLayoutMediator.attach();
        if (tabLayout != null) {
            GradientDrawable tabBackground = new GradientDrawable();
            tabBackground.setColor(Color.parseColor("#000000"));
            tabBackground.setCornerRadius(DpUtils.dpToPx(this.requireContext(), 10.0F));
            tabLayout.setBackground(tabBackground);
            // Clipping to the outline keeps the tab content inside the black background with 10 dp
            // rounded corners.
            tabLayout.setClipToOutline(true);
        }

        if (viewPager != null) {
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            });
        }

        if (doneContainer != null) {
            doneContainer.setOnClickListener(new MediaDoneClickListener(this));
        }

        if (backButton != null) {
            backButton.setOnClickListener(new MediaBackClickListener(this));
        }

        SelectionInitJob.launch(this);
        MediaSelectionViewModel viewModel = this.getViewModel();
        // Read before the show event below is sent, so it reflects the list the view model already
        // holds for this type.
        this.isSelectionEmpty = (Intrinsics.areEqual(mediaType, "media_type_image") ? viewModel.images : viewModel.videos).isEmpty();
        TextView title;
        if (Intrinsics.areEqual(mediaType, "media_type_image")) {
            title = titleText;
            if (title != null) {
                title.setText(getString(R.string.ios_photos));
            }

            this.getViewModel().sendIntent(new MediaEvent.ShowImageEvent());
        } else {
            title = titleText;
            if (title != null) {
                title.setText(this.getString(R.string.tab_videos));
            }

            this.getViewModel().sendIntent(new MediaEvent.ShowVideoEvent());
        }

        // When the list is empty, the size label is hidden and ShowMediaPagerRunnable is queued on
        // the pager after 500 ms. Otherwise the loading views are hidden at once and the pager and
        // size label are shown.
        if (this.isSelectionEmpty) {
            if (sizeText != null) {
                sizeText.setVisibility(View.GONE);
            }


            if (viewPager != null) {
                viewPager.postDelayed(new ShowMediaPagerRunnable(this, 2), 500L);
            }
        } else {
            if (loadingBg != null) {
                loadingBg.setVisibility(View.GONE);
            }

            if (loadingAnim != null) {
                loadingAnim.setVisibility(View.GONE);
            }

            if (viewPager != null) {
                viewPager.setVisibility(View.VISIBLE);
            }

            if (sizeText != null) {
                sizeText.setVisibility(View.VISIBLE);
            }
        }
    }

    public static final void updateSelectionUi(MediaSelectionFragment fragment, List<?> items, boolean refresh, int count, String type) {
        // Updates for the other media type are ignored, so an image fragment never shows video
        // counts and a video fragment never shows image counts.
        if (!Intrinsics.areEqual(fragment.mediaType, type)) {
            return;
        }

        fragment.selectedCount = count;
        fragment.totalCount = items.size();
        TextView sizeLabel = fragment.sizeText;
        if (sizeLabel != null) {
            // For example, a count of 3 with 10 items gives "(3/10)".
            sizeLabel.setText("(" + count + "/" + items.size() + ")");
        }

        View done = fragment.doneContainer;
        // The done button shows only while something is selected. At zero it is hidden and
        // numberText keeps its last value.
        if (count > 0) {
            if (done != null) {
                done.setVisibility(View.VISIBLE);
            }

            TextView numberLabel = fragment.numberText;
            if (numberLabel != null) {
                numberLabel.setText("(" + count + ")");
            }
        } else if (done != null) {
            done.setVisibility(View.GONE);
        }

    }

}
