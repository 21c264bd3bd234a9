/*
 * Receives load results for an AdHolder. On load it resets the click counter inherited from
 * AdClickTracker, stamps loadedAtMillis, stores the view as the holder's pending view and asks
 * MainActivity to show the native ad for the tag's activity. Failures are ignored.
 */
package ads;

import android.content.Context;
import android.view.View;

import app.ads.AdClickTracker;

import aderrors.AdError;

import listener.AdTagListener;

import elvizo.transfer.movetoios.clone.home.MainActivity;

import hc.AdSource;

public final class ViewAdCallback extends AdClickTracker {
    public final AdHolder holder;

    public ViewAdCallback(AdHolder adHolder) {
        this.holder = adHolder;
    }

    /**
     * A null view still resets the counter and the timestamp, but it leaves pendingView unchanged
     * and skips the tag.
     */
    @Override
    public void onAdLoaded(Context context, View view, AdSource item) {
        clickCount = 0;
        holder.loadedAtMillis = System.currentTimeMillis();

        if (view != null) {
            holder.pendingView = view;

            AdHolder.AdTag tag = holder.tag;
            if (tag != null) {
                // Any non-null tag must be an AdTagListener. Another subtype throws
                // ClassCastException here, outside the try.
                AdTagListener nativeAdTag = (AdTagListener) tag;
                try {
                    MainActivity.showNativeAd(nativeAdTag.activity);
                } catch (Exception e) {
                    // failures in the activity callback are ignored
                }
            }
        }
    }

    @Override
    public void onAdFailed(AdError error) {
    }

}
