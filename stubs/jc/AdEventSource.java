// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package jc;

import android.content.Context;
import android.view.View;

import hc.AdSource;

import listeners.AdListener;

/** Listener of a view ad (native or banner). */
public interface AdEventSource extends AdListener {
    void onAdLoaded(Context context, View view, AdSource source);
}
