/*
 * Counts ad events only while the stored ad-click limit flag is on. Once two or more events have
 * been counted, it destroys the ad held by this callback, but only when the event's context is an
 * Activity.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import hc.AdSource;

import jc.AdEventListener;
import jc.AdEventSource;

import ads.AdHolder;
import ads.ViewAdCallback;

public abstract class AdClickTracker implements AdEventListener, AdEventSource {
    public int clickCount = 0;

    @Override
    public void onAdEvent(Context context, AdSource source) {
        if (EventLogger.isAdClickLimited(context)) {
            clickCount++;
        }
        if (clickCount >= 2) {
            // The cast needs every concrete subclass to also be a ViewAdCallback, or a
            // ClassCastException is thrown. The count is never reset, so after it reaches 2 every
            // later event runs this branch again.
            AdHolder holder = ((ViewAdCallback) this).holder;
            AdHolder.AdTag tag = holder.tag;
            if (context instanceof Activity) {
                holder.destroy((Activity) context);
            }
        }
    }
}
