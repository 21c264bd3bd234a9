/*
 * Shows a thumbnail list of one media kind, images or videos, and turns user actions into
 * MediaEvent intents for a MediaSelectionViewModel. The three supplier classes take the view
 * model's store, extras and factory from the hosting activity, so the view model is scoped to the
 * activity rather than to this fragment. setupViews looks up the select-all icon and the list, and
 * loadData relies on those lookups: it picks the media type from the arguments, wires item and
 * select-all clicks, launches RecentInitJob and finally asks the view model to show the chosen
 * kind.
 */
package app.fragment.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.base.ImmersiveFragment;
import app.feedback.NavigationHelper;
import app.media.adapter.MediaThumbnailAdapter;
import app.media.event.MediaEvent;
import app.media.folder.MediaItem;
import app.media.selection.MediaSelectionViewModel;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnailRecyclerView;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MediaRecentFragment extends ImmersiveFragment {

    /**
     * The view model is resolved on the first getValue. Every supplier calls requireActivity(), so
     * reading it before the fragment is attached throws IllegalStateException.
     */
    public final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(MediaSelectionViewModel.class),
            new ViewModelStoreSupplier(this),
            new CreationExtrasSupplier(null, this),
            new ViewModelFactorySupplier(this)
    );

    public MediaThumbnailRecyclerView recyclerView;
    /**
     * Images until loadData replaces it with the type read from the arguments.
     */
    public String mediaType = "media_type_image";
    public ImageView selectAllImageView;
    /**
     * Emptied in onDestroyView, so its contents never outlive one view hierarchy.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public static final int defaultIndex = 0;

    /**
     * Forces the lazy, creating or fetching the activity-scoped view model on the first call.
     */
    public final MediaSelectionViewModel getViewModel() {
        return (MediaSelectionViewModel) viewModel.getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_recent_layout;
    }

    @Override
    public String getLogContent() {
        return "MediaRecentFragment";
    }

    @Override
    public void setupViews() {
        // loadData null-checks both views before attaching listeners, so it must run after this.
        this.selectAllImageView = (ImageView) getViewById(R.id.media_recent_select_all_iv);
        this.recyclerView = (MediaThumbnailRecyclerView) getViewById(R.id.media_recent_rv);
    }

    @Override
    public void loadData() {
        Bundle arguments = getArguments();
        String type;
        // A bundle without the "media_type" key gives images. Only a missing bundle leaves type
        // null and falls through to videos.
        if (arguments != null) {
            type = arguments.getString("media_type", "media_type_image");
        } else {
            type = null;
        }
        // Without arguments the fragment shows videos
        this.mediaType = type == null ? "media_type_video" : type;
        MediaThumbnailRecyclerView mediaThumbnailRecyclerView = this.recyclerView;
        if (mediaThumbnailRecyclerView != null) {
            mediaThumbnailRecyclerView.setClickListener(new MediaThumbnailAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position, MediaItem mediaItem) {
                    // A tap passes the item with its adapter position as a SelectItemEvent. The
                    // fragment keeps no selection state of its own.
                    MediaRecentFragment.this.getViewModel().sendIntent(new MediaEvent.SelectItemEvent(mediaItem, position));
                }

                @Override
                public void onItemLongClick(View view, int position, MediaItem mediaItem) {
                    // The SetSelectedItemEvent is sent before navigation is requested, so the view
                    // model receives it before the preview destination opens.
                    MediaRecentFragment.this.getViewModel().sendIntent(new MediaEvent.SetSelectedItemEvent(mediaItem));
                    NavigationHelper navigationHelper = NavigationHelper.NavigationHelperHolder.instance;
                    FragmentActivity requireActivity = MediaRecentFragment.this.requireActivity();
                    navigationHelper.navigateTo(requireActivity, R.id.action_select_to_preview, null, null);
                }
            });
        }
        // Launched after the item listener is set and before the show event is sent.
        RecentInitJob.launch(this);
        ImageView imageView = this.selectAllImageView;
        if (imageView != null) {
            imageView.setOnClickListener(new SelectAllClickListener(this));
        }
        // Any value other than the exact image string, including an unknown one from the
        // arguments, requests videos.
        if (Intrinsics.areEqual(this.mediaType, "media_type_image")) {
            getViewModel().sendIntent(new MediaEvent.ShowImageEvent());
        } else {
            getViewModel().sendIntent(new MediaEvent.ShowVideoEvent());
        }
    }

    /**
     * Supplies the activity's ViewModelStore, which is what scopes the view model to the activity
     * instead of this fragment.
     */
    public static final class ViewModelStoreSupplier extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        public final Fragment fragment;

        public ViewModelStoreSupplier(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public ViewModelStore invoke() {
            return this.fragment.requireActivity().getViewModelStore();
        }
    }

    /**
     * Returns the activity's default creation extras, matching the activity-scoped store above.
     */
    public static final class CreationExtrasSupplier extends Lambda<CreationExtras> implements Function0<CreationExtras> {
        public final Fragment fragment;

        public CreationExtrasSupplier(Function0 defaultExtras, Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public CreationExtras invoke() {
            return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
        }
    }

    /**
     * Returns the activity's default factory, which builds the view model only when the store does
     * not already hold one.
     */
    public static final class ViewModelFactorySupplier extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        public final Fragment fragment;

        public ViewModelFactorySupplier(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public ViewModelProvider.Factory invoke() {
            return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
        }
    }
}
