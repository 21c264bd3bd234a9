// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package listeners;

import android.content.Context;

import hc.AdSource;

public interface InterstitialAdListener extends AdListener {
    void onAdReady(Context context, AdSource source);

    void onAdClosed(Context context);

    void onAdClicked(Context context, AdSource source);
}
