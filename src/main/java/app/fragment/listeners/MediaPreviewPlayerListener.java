package app.fragment.listeners;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.MediaPreviewFragment;

import g5.i1_2;
import g5.j1_2;
import g5.p2_2;
import g5.s2_2;
import g5.v1_2;
import g5.y1_2;
import g5.z1_2;

import java.util.List;

/**
 * Only Y reacts. Every other callback is an empty override, so those events are ignored.
 */
public final class MediaPreviewPlayerListener implements z1_2.d_2 {

    public final MediaPreviewFragment mediaPreviewFragment;

    public MediaPreviewPlayerListener(MediaPreviewFragment fragment) {

        mediaPreviewFragment = fragment;
    }

    /**
     * The state checks are independent, so each value triggers at most one action.
     */
    @Override
    public void Y(int i) {
        // 3: ready, 4: ended
        if (3 == i) {
            ((StyledPlayerView) mediaPreviewFragment.findCachedView(R.id.media_preview_video)).setAlpha(1.0F);
        }
        // When playback ends the system UI is shown again.
        if (4 == i) {
            MediaPreviewFragment fragment = mediaPreviewFragment;
            int position = MediaPreviewFragment.defaultPosition;
            fragment.showSystemUi();
        }
    }

    @Override
    public void g0(boolean z) {
    }

    @Override
    public void p0(boolean z) {
    }

    @Override
    public void M(int i) {
    }

    @Override
    public void a0(boolean z, int i) {
    }

    @Override
    public void S() {
    }

    @Override
    public void T() {
    }

    @Override
    public void o0(int i, boolean z) {
    }

    @Override
    public void O(g5.n_2 value) {
    }

    @Override
    public void P(z1_2.e_2 first, z1_2.e_2 second, int i) {
    }

    @Override
    public void Q(int i) {
    }

    @Override
    public void R(boolean z) {
    }

    @Override
    public void U(p2_2 value, int i) {
    }

    @Override
    public void g(y5.a_2 value) {
    }

    @Override
    public void h0(int i, int i2) {
    }

    @Override
    public void J(boolean z, int i) {
    }

    @Override
    public void m0(v1_2 value) {
    }

    @Override
    public void W(y1_2 value) {
    }

    @Override
    public void s(boolean z) {
    }

    @Override
    public void r(b7.u_2 value) {
    }

    @Override
    public void X(x6.u_2 value) {
    }

    @Override
    public void u(List list) {
    }

    @Override
    public void e0(j1_2 value) {
    }

    @Override
    public void I(int i) {
    }

    @Override
    public void y(n6.c_2 value) {
    }

    @Override
    public void V(z1_2.b_2 value) {
    }

    @Override
    public void Z(s2_2 value) {
    }

    @Override
    public void j0(z1_2 value, z1_2.c_2 other) {
    }

    @Override
    public void b0(v1_2 value) {
    }

    @Override
    public void L(boolean z) {
    }

    @Override
    public void i0(i1_2 value, int i) {
    }
}
