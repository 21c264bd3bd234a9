package elvizo.transfer.movetoios.clone.home.fragment;

import a7.j0_2;
import a7.r_2;

import android.media.AudioTrack;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;

import app.base.ImmersiveFragment;

import clicks.CloseClickListener;
import clicks.InfoClickListener;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.gyf.immersionbar.b_2;
import com.gyf.immersionbar.f_2;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView;

import dialogs.MediaDetailDialog;

import g5.m0_2;
import g5.m2_2;
import g5.t2_2;
import g5.u2_2;
import g5.w0_2;
import g5.w1_2;
import g5.x0_2;
import g5.z_2;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import app.fragment.listeners.MediaPreviewBackClickListener;
import app.fragment.listeners.MediaPreviewPlayerListener;
import app.fragment.listeners.MediaPreviewSelectClickListener;
import app.fragment.listeners.PreviewInitJob;

import app.media.folder.MediaItem;

import app.media.selection.MediaSelectionViewModel;

import util.LifecycleHelper;

public final class MediaPreviewFragment extends ImmersiveFragment {
    /**
     * Store, extras and factory all come from the host activity. This MediaSelectionViewModel is
     * therefore the same instance other screens of that activity get, so selection changes are
     * shared with them.
     */
    public final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass( MediaSelectionViewModel.class),
            new ViewModelStoreSupplier(this),
            new CreationExtrasSupplier(null,this),
            new ViewModelFactorySupplier(this));

    public g5.q_2 player;
    public static final int defaultPosition = 0;
    public MediaItem mediaItem;
    public MediaDetailDialog infoDialog;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void setupViews() {
        // finds handled inside loadData
    }

    @Override
    public void loadData() {
        g5.q_2.b_2 builder = new g5.q_2.b_2(requireContext());
        // The check runs before r is set, so this builder yields one player only.
        a7.a_2.e(!builder.r);
        builder.r = true;
        m0_2 innerPlayer = new m0_2(builder, null);

        player = innerPlayer;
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

        LifecycleHelper.lifecycleScope(this).i(new PreviewInitJob(this, null));

        ((ImageView) findCachedView(R.id.media_preview_select_state))
                .setOnClickListener(new MediaPreviewSelectClickListener(this));
        ((ImageView) findCachedView(R.id.media_preview_pic)).setOnClickListener(v -> toggleControls());
        ((StyledPlayerView) findCachedView(R.id.media_preview_video))
                .setOnClickListener(new MediaPreviewBackClickListener(this));
        ((ImageView) findCachedView(R.id.media_preview_info)).setOnClickListener(new InfoClickListener(this, 1));
        ((m0_2) player).r(new MediaPreviewPlayerListener(this));
        ((ImageView) findCachedView(R.id.media_preview_back))
                .setOnClickListener(new CloseClickListener(this, 2));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_preview_layout;
    }

    /**
     * Dropping cached views here means a later layout never gets references from an earlier root.
     */
    @Override
    public void onDestroyView() {
        X = true;
        viewCache.clear();
    }

    @Override
    public void onStop() {
        X = true;
        MediaDetailDialog infoDialog = this.infoDialog;
        if (infoDialog != null) {
            infoDialog.exitAnimation = null;
            infoDialog.dismiss();
        }
    }

    public final void hideSystemUi() {
        // A missing top bar is tolerated; the bar styling is still applied.
        if ((ConstraintLayout) findCachedView(R.id.media_preview_top) != null) {
            ((ConstraintLayout) findCachedView(R.id.media_preview_top))
                    .setVisibility(View.GONE);
        }
        f_2 immersionBar = f_2.o(this);
        immersionBar.F = new b_2();
        immersionBar.e(1);
        immersionBar.init();
    }

    public final void showSystemUi() {
        if ((ConstraintLayout) findCachedView(R.id.media_preview_top) != null) {
            ((ConstraintLayout) findCachedView(R.id.media_preview_top))
                    .setVisibility(View.VISIBLE);
        }
        f_2 immersionBar = f_2.o(this);
        immersionBar.statusBarColor(R.color.media_selection_main_bg);
        immersionBar.statusBarDarkFont(false, 0.2f);
        immersionBar.e(4);
        immersionBar.init();
    }

    /**
     * Only non-null hits are cached, so an id missing from the layout is looked up again on each
     * call. Returns null while Z is null.
     */
    public View findCachedView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            View root = this.Z;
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

    @Override
    public void onDestroy() {
        MediaDetailDialog infoDialog = this.infoDialog;
        if (infoDialog != null) {
            infoDialog.exitAnimation = null;
            infoDialog.dismiss();
        }
        X = true;

        m0_2 eventPlayer = (m0_2) this.player;
        StringBuilder sb =
                new StringBuilder()
                        .append("Release ")
                        .append(Integer.toHexString(System.identityHashCode(eventPlayer)))
                        .append(" [")
                        .append("ExoPlayerLib/2.18.1")
                        .append("] [")
                        .append(j0_2.e)
                        .append("] [");
        String registeredModules;
        synchronized (x0_2.class) {
            registeredModules = x0_2.b;
        }
        r_2.e("ExoPlayerImpl", sb.append(registeredModules).append("]").toString());
        eventPlayer.y0();
        if (j0_2.a < 21) {
            AudioTrack audioTrack = eventPlayer.P;
            if (audioTrack != null) {
                audioTrack.release();
                eventPlayer.P = null;
            }
        }
        eventPlayer.z.a(false);

        // Unregister failures are logged and swallowed so release continues. e is nulled either
        // way, so a second pass skips unregistering.
        m2_2 streamVolumeManager = eventPlayer.B;
        m2_2.c_2 receiver = streamVolumeManager.e;
        if (receiver != null) {
            try {
                streamVolumeManager.a.unregisterReceiver(receiver);
            } catch (RuntimeException e) {
                r_2.h("StreamVolumeManager", "Error unregistering stream volume receiver", e);
            }
            streamVolumeManager.e = null;
        }

        // Each lock manager's flag is cleared before a(), so a() runs with the flag already off.
        t2_2 wakeLockManager = eventPlayer.C;
        wakeLockManager.d = false;
        wakeLockManager.a();

        u2_2 wifiLockManager = eventPlayer.D;
        wifiLockManager.d = false;
        wifiLockManager.a();

        g5.d_2 audioFocusManager = eventPlayer.A;
        // c is cleared before a() for the same reason.
        audioFocusManager.c = null;
        audioFocusManager.a();

        w0_2 internalPlayer = eventPlayer.k;
        boolean released;
        // If T is already set or C.isAlive() is false, nothing is sent and the release counts as
        // done.
        synchronized (internalPlayer) {
            if (!internalPlayer.T && internalPlayer.C.isAlive()) {
                internalPlayer.B.c(7);
                internalPlayer.o0(new g5.u0_2(internalPlayer, 0), internalPlayer.P);
                released = internalPlayer.T;
            } else {
                released = true;
            }
        }

        // Event 10 is sent only when the internal release did not finish. It is flushed right
        // away, before the listeners are cleared below.
        if (!released) {
            a7.q_2 listenerSet = eventPlayer.l;
            listenerSet.b(10, z_2.v);
            listenerSet.a();
        }

        eventPlayer.l.c();
        eventPlayer.i.h(null);
        eventPlayer.t.a(eventPlayer.r);
        w1_2 idleInfo = eventPlayer.j0.f(1);
        eventPlayer.j0 = idleInfo;
        w1_2 resetInfo = idleInfo.a(idleInfo.b);
        eventPlayer.j0 = resetInfo;
        resetInfo.p = resetInfo.r;
        eventPlayer.j0.q = 0L;
        eventPlayer.r.a();
        eventPlayer.h.c();
        eventPlayer.q0();
        // The surface, and on the older branch above the AudioTrack, are released and then nulled,
        // so a repeat release cannot free them twice.
        Surface surface = eventPlayer.R;
        if (surface != null) {
            surface.release();
            eventPlayer.R = null;
        }

        eventPlayer.d0 = n6.c_2.v;
    }

    /**
     * A tap on the picture flips the top bar: if it is visible it is hidden, otherwise it is
     * shown. When the video view is visible, videoView.i(videoView.h()) runs before the bars come
     * back.
     */
    public final void toggleControls() {
        if (((ConstraintLayout) findCachedView(R.id.media_preview_top)).getVisibility() == View.VISIBLE) {
            hideSystemUi();
        } else {
            boolean videoIsPlaying = ((StyledPlayerView) findCachedView(R.id.media_preview_video)).getVisibility() == View.VISIBLE;
            if (videoIsPlaying) {
                StyledPlayerView videoView = (StyledPlayerView) findCachedView(R.id.media_preview_video);
                videoView.i(videoView.h());
            }
            showSystemUi();
        }
    }

    /**
     * Only the icon changes; the item's state is left as is.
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
