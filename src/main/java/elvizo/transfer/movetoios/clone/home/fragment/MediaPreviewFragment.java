/*
 * Previews a single media item as a picture or a video, with a top bar and select, info and back
 * controls. loadData creates an ExoPlayer, attaches it to both the player view and the custom
 * control view, wires the click handlers and starts PreviewInitJob. Showing or hiding the controls
 * drives the status bar through showSystemUi and hideSystemUi, so the top bar and system bar
 * appear and disappear together. Views are looked up through viewCache, which lives only as long
 * as the fragment's view. The player and any info dialog are torn down when the fragment stops or
 * is destroyed.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentViewModelLazyKt;

import app.base.ImmersiveFragment;

import clicks.CloseClickListener;
import clicks.InfoClickListener;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ExoPlayer;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView;

import dialogs.MediaDetailDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import app.fragment.listeners.MediaPreviewToggleClickListener;
import app.fragment.listeners.MediaPreviewPlayerListener;
import app.fragment.listeners.MediaPreviewSelectClickListener;
import app.fragment.listeners.PreviewInitJob;

import app.media.folder.MediaItem;

import app.media.selection.MediaSelectionViewModel;

public final class MediaPreviewFragment extends ImmersiveFragment {
    /**
     * The store, extras and factory all come from the hosting activity, so this view model is the
     * same instance any other user of that activity's store gets. It is created only on first
     * access.
     */
    public final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass( MediaSelectionViewModel.class),
            new ViewModelStoreSupplier(this),
            new CreationExtrasSupplier(null,this),
            new ViewModelFactorySupplier(this));

    /**
     * Built in loadData and released in onDestroy, after super.onDestroy.
     */
    public ExoPlayer player;
    public static final int defaultPosition = 0;
    public MediaItem mediaItem;
    public MediaDetailDialog infoDialog;
    /**
     * Maps view ids to views found under getView; cleared in onDestroyView so a new view hierarchy
     * is never served views from the old one.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void setupViews() {
        // finds handled inside loadData
    }

    @Override
    public void loadData() {
        // The player has to exist before it is handed to both views and before the player listener
        // is added further down.
        player = new ExoPlayer.Builder(requireContext()).build();
        ((StyledPlayerView) findCachedView(R.id.media_preview_video)).setPlayer(player);
        ((StyledPlayerView) findCachedView(R.id.media_preview_video)).setControllerAutoShow(true);
        ((SimpleVideoControlView) findCachedView(R.id.media_preview_control)).setPlayer(player);
        ((SimpleVideoControlView) findCachedView(R.id.media_preview_control)).setVisibleListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer visibility) {
                if (visibility == View.VISIBLE) {
                    showSystemUi();
                } else {
                    hideSystemUi();
                }
                return Unit.INSTANCE;
            }
        });

        PreviewInitJob.launch(this);

        findCachedView(R.id.media_preview_select_state)
                .setOnClickListener(new MediaPreviewSelectClickListener(this));
        findCachedView(R.id.media_preview_pic).setOnClickListener(v -> toggleControls());
        findCachedView(R.id.media_preview_video)
                .setOnClickListener(new MediaPreviewToggleClickListener(this));
        findCachedView(R.id.media_preview_info).setOnClickListener(new InfoClickListener(this, 1));
        player.addListener(new MediaPreviewPlayerListener(this));
        findCachedView(R.id.media_preview_back)
                .setOnClickListener(new CloseClickListener(this, 2));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_preview_layout;
    }

    /**
     * The cache is cleared after super.onDestroyView so later lookups search the current view, or
     * return null while there is none.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    /**
     * The dialog is dismissed with its exitAnimation set to null; the field keeps its reference,
     * so onDestroy dismisses the same dialog again.
     */
    @Override
    public void onStop() {
        super.onStop();
        MediaDetailDialog infoDialog = this.infoDialog;
        if (infoDialog != null) {
            infoDialog.exitAnimation = null;
            infoDialog.dismiss();
        }
    }

    /**
     * Hides the top bar when it is present, then resets the ImmersionBar settings before hiding
     * the status bar, so nothing set earlier in showSystemUi carries over.
     */
    public final void hideSystemUi() {
        if (findCachedView(R.id.media_preview_top) != null) {
            findCachedView(R.id.media_preview_top)
                    .setVisibility(View.GONE);
        }
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.reset();
        immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        immersionBar.init();
    }

    /**
     * Shows the top bar when present and brings the status bar back in the screen's background
     * colour with light icons.
     */
    public final void showSystemUi() {
        if (findCachedView(R.id.media_preview_top) != null) {
            findCachedView(R.id.media_preview_top)
                    .setVisibility(View.VISIBLE);
        }
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.media_selection_main_bg);
        immersionBar.statusBarDarkFont(false, 0.2f);
        immersionBar.hideBar(BarHide.FLAG_SHOW_BAR);
        immersionBar.init();
    }

    /**
     * Only non-null hits are cached, so an id missing from the layout is looked up again on each
     * call. Returns null while the fragment has no view.
     */
    public View findCachedView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    this.viewCache.put(id, view);
                }
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * The info dialog is dismissed before super.onDestroy runs, and the player is released last.
     */
    @Override
    public void onDestroy() {
        MediaDetailDialog infoDialog = this.infoDialog;
        if (infoDialog != null) {
            infoDialog.exitAnimation = null;
            infoDialog.dismiss();
        }
        super.onDestroy();
        this.player.release();
    }

    /**
     * A tap on the picture flips the top bar: if it is visible it is hidden, otherwise it is
     * shown. When the video view is visible, videoView.showController() runs before the bars
     * come back.
     */
    public final void toggleControls() {
        if (findCachedView(R.id.media_preview_top).getVisibility() == View.VISIBLE) {
            hideSystemUi();
        } else {
            boolean videoShown = findCachedView(R.id.media_preview_video).getVisibility() == View.VISIBLE;
            if (videoShown) {
                StyledPlayerView videoView = (StyledPlayerView) findCachedView(R.id.media_preview_video);
                videoView.showController();
            }
            showSystemUi();
        }
    }

    /**
     * The select icon follows item.isSelected: a selected item shows the blue check and any other
     * item shows the white outline.
     */
    public final void updateSelectState(MediaItem item) {
        if (item.isSelected) {
            ((ImageView) findCachedView(R.id.media_preview_select_state)).setImageResource(R.drawable.ic_selected_blue_all);
        } else {
            ((ImageView) findCachedView(R.id.media_preview_select_state)).setImageResource(R.drawable.ic_unselect_white);
        }
    }

    @Override
    public String getLogContent() {
        return "MediaPreviewFragment";
    }

}
