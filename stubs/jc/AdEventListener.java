// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package jc;

import android.content.Context;

import hc.AdSource;

/** Told of each click on a view ad. */
public interface AdEventListener {
    void onAdEvent(Context context, AdSource source);
}
