/*
 * Lists the media of one type, images or videos, in a vertical RecyclerView driven by a
 * MediaSelectionViewModel resolved through the host activity. setupViews finds the list and
 * select-all views, and loadData then uses them. loadData reads the media type argument and
 * attaches a MediaAdapter that shares the view model and opens the preview on item click. It then
 * starts FolderInitJob, wires the select-all click and sends a show-images or show-videos event.
 * Each view step in loadData is skipped when setupViews found no such view.
 */
package app.fragment.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ImmersiveFragment;
import app.feedback.NavigationHelper;
import app.listener.MediaFolderClickListener;
import app.media.adapter.MediaAdapter;
import app.media.event.MediaEvent;
import app.media.selection.MediaSelectionViewModel;
import elvizo.transfer.movetoios.clone.R;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class MediaFolderFragment extends ImmersiveFragment {

    public static final int defaultIndex;

    public Map<Integer, View> viewCache;
    public final Lazy viewModel;
    public MediaAdapter adapter;
    public String mediaType;
    public RecyclerView contentRecyclerView;
    public ImageView selectAllImageView;

    public MediaFolderFragment() {
        // The three suppliers make the lazy use the activity's ViewModelStore, default factory and
        // default extras, so fragments of that activity asking for MediaSelectionViewModel this
        // way receive the same instance.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MediaSelectionViewModel.class), new ViewModelStoreSupplier(this), new CreationExtrasSupplier(null, this), new ViewModelFactorySupplier(this));
        this.mediaType = "media_type_image";
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    public void setupViews() {
        selectAllImageView = (ImageView) getViewById(R.id.media_folder_select_all_iv);
        contentRecyclerView = (RecyclerView) getViewById(R.id.media_folder_content_rv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_folder_layout;
    }

    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        String type;
        if (bundle != null) {
            type = bundle.getString("media_type", "media_type_image");
        } else {
            type = null;
        }
        // With no arguments, type is null and the screen shows videos; with arguments but no
        // "media_type" key, the default gives images. Example: getArguments() null gives
        // "media_type_video"; an empty Bundle gives "media_type_image".
        this.mediaType = type == null ? "media_type_video" : type;

        RecyclerView recyclerView = contentRecyclerView;
        if (recyclerView != null) {
            recyclerView.getContext();
            // Vertical, not reversed.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
            this.adapter = new MediaAdapter();
            MediaAdapter adapter = this.adapter;
            adapter.viewModel = getViewModel();
            MediaAdapter adapter2 = this.adapter;
            if (adapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            // Item clicks run OpenPreviewAction, which navigates to the preview screen.
            OpenPreviewAction action = new OpenPreviewAction(this);
            Objects.requireNonNull(adapter2);
            adapter2.onItemClick = action;
            MediaAdapter adapter3 = this.adapter;
            if (adapter3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            recyclerView.setAdapter(adapter3);
        }

        FolderInitJob.launch(this);

        ImageView selectAllView = this.selectAllImageView;
        if (selectAllView != null) {
            selectAllView.setOnClickListener(new MediaFolderClickListener(this, 1));
        }

        // Only the exact string "media_type_image" selects images; any other value sends
        // ShowVideoEvent.
        if (Intrinsics.areEqual(this.mediaType, "media_type_image")) {
            getViewModel().sendIntent(new MediaEvent.ShowImageEvent());
        } else {
            getViewModel().sendIntent(new MediaEvent.ShowVideoEvent());
        }
    }

    public final MediaSelectionViewModel getViewModel() {
        // The lazy resolves on first call; because each supplier calls requireActivity, that first
        // call throws if the fragment is not attached.
        return (MediaSelectionViewModel) viewModel.getValue();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the cache when the view hierarchy is destroyed, so it keeps no views from that
        // hierarchy.
        this.viewCache.clear();
    }

    @Override
    public String getLogContent() {
        return "MediaFolderFragment";
    }

    /**
     * Item-click callback for the adapter: it navigates from the host activity along the
     * select-to-preview action and returns Unit, as Function0 requires.
     */
    static final class OpenPreviewAction extends Lambda implements Function0 {
        final MediaFolderFragment fragment;

        OpenPreviewAction(MediaFolderFragment mediaFragment) {
            super(0);
            this.fragment = mediaFragment;
        }

        @Override
        public Object invoke() {
            NavigationHelper.NavigationHelperHolder.instance.navigateTo(this.fragment.requireActivity(), R.id.action_select_to_preview, null, null);
            return Unit.INSTANCE;
        }
    }

    static {
        defaultIndex = 0;
    }
}
