// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package adunits;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import aderrors.AdError;

import adrequest.AdRequestList;

import listeners.AdListener;

/** A view ad (native or banner) loader. */
public class ViewAd {
    private AdListener listener;

    /** Every source fails (no network): the request's listener gets onAdFailed on the main thread. */
    public void load(Activity activity, AdRequestList request, boolean clickLimited) {
        listener = request.adListener;
        final int sourceCount = request.sources.size();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (current != null) {
                    current.onAdFailed(new AdError("ViewAD: no fill from " + sourceCount + " sources, no ad network", 3));
                }
            }
        });
    }

    public void destroy(Activity activity) {
        listener = null;
    }
}
