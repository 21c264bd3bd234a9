/*
 * Holds the state of one interstitial slot in public fields that all start null until something
 * assigns them; Listener carries either a loaded view or an AdError.
 */
package ads.admob;

import android.content.Context;
import android.view.View;

import aderrors.AdError;

import interstitial.InterstitialAd;

/**
 * The AdMob interstitial of one waterfall entry: its unit id, placement and, once loaded, the ad.
 * The listener is told of the load result.
 */
public class InterstitialAdHolder {
    public Listener listener;
    public InterstitialAd interstitialAd;
    public String adUnitId;
    public String adPlacement;

    public interface Listener {
        void onLoaded(Context context, View view);

        void onLoadFailed(Context context, AdError error);
    }
}
