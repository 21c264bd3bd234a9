/*
 * Switches a media selection screen from its loading state to its content by toggling four views
 * of the fragment it holds.
 */
package androidx.appcompat.widget;

import android.view.View;

import elvizo.transfer.movetoios.clone.home.fragment.MediaSelectionFragment;

/**
 * Posted by MediaSelectionFragment.loadData 500 ms after it found the media list still empty
 * (kind 2): it then puts the pager and the count up in place of the loading views, as loadData does
 * at once for a list that is already loaded.
 */
public class ShowMediaPagerRunnable implements Runnable {
    public final MediaSelectionFragment fragment;
    public final int kind;

    public ShowMediaPagerRunnable(MediaSelectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 2 does anything; any other kind makes the runnable a no-op.
        if (kind != 2) {
            return;
        }
        // Each view field is checked for null, so a runnable that runs after a field is cleared
        // skips that view.
        if (fragment.loadingBg != null) {
            fragment.loadingBg.setVisibility(View.GONE);
        }
        if (fragment.loadingAnim != null) {
            fragment.loadingAnim.setVisibility(View.GONE);
        }
        if (fragment.viewPager != null) {
            fragment.viewPager.setVisibility(View.VISIBLE);
        }
        if (fragment.sizeText != null) {
            fragment.sizeText.setVisibility(View.VISIBLE);
        }
    }
}
