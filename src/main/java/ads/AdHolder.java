/*
 * Holds the state of one view-based ad slot: the ad currently loaded and its view, a second
 * pending ad and view that a load callback fills, timestamps for load and display, and a tag.
 * destroy releases both ads and drops both view references.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import adunits.ViewAd;

public abstract class AdHolder {

    public ViewAd loadedAd;
    public long displayStartMillis;
    public long loadedAtMillis;
    public long shownAtMillis;
    public boolean isShowing;

    public AdTag tag;
    public View adView;

    public ViewAd pendingAd;
    public View pendingView;

    /**
     * Destroys the loaded ad before the pending one. Each field is nulled after its destroy, so a
     * second call does nothing for that ad.
     */
    public void destroy(Activity activity) {
        if (loadedAd != null) {
            loadedAd.destroy(activity);
            loadedAd = null;
        }

        if (pendingAd != null) {
            pendingAd.destroy(activity);
            pendingAd = null;
        }

        adView = null;
        pendingView = null;
    }

    /**
     * Compares raw pixel width, not density-independent units. A 720-pixel-wide screen returns
     * true, and exactly 480 returns false.
     */
    public boolean isLargeScreen(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels > 480f;
    }

    public static abstract class AdTag {
    }

}
