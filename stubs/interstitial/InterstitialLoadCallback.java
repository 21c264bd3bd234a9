// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here). No ad network exists:
// nothing loads, so the app never receives one of these from it.
package interstitial;

import adsdk.LoadAdError;

/** Told whether an interstitial load succeeded. */
public abstract class InterstitialLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
