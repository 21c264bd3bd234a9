// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package adunits;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import adapters.InterstitialAdapter;

import aderrors.AdError;

import adrequest.AdRequestList;

import hc.AdSource;

import listeners.InterstitialAdListener;

/** An interstitial request walking its request list from requestIndex. */
public class InterstitialAd {
    public InterstitialAdapter adapter;
    public Activity activity;
    public boolean clickLimited;
    public String placementId;
    public int requestIndex;
    public InterstitialAdListener listener;
    public AdRequestList requestList;

    public AdSource currentRequest() {
        if (requestList == null || requestIndex < 0 || requestIndex >= requestList.sources.size()) {
            return null;
        }
        return requestList.sources.get(requestIndex);
    }

    /**
     * Every source fails (no network), so the walk reaches the end of the list and the listener
     * gets onAdFailed on the main thread, unless the ad was destroyed meanwhile.
     */
    public void loadRequest(final AdSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener current = listener;
                if (current == null) {
                    return;
                }
                requestIndex = requestList == null ? 0 : requestList.sources.size();
                current.onAdFailed(new AdError("InterstitialAD: no fill, no ad network"
                        + (source == null ? " and no source" : " for " + source.provider + "-" + source.tag), 3));
            }
        });
    }
}
