/*
 * Each paid event is reported with the holder's ad unit, placement and current ad, read through
 * the load listener when the event arrives.
 */
package ads.admob;

import adsdk.AdValue;
import adsdk.PaidEventListener;

// Forwards paid events of a loaded interstitial to the revenue reporter.
public class InterstitialPaidListener implements PaidEventListener {

    public final InterstitialLoadListener loadListener;

    public InterstitialPaidListener(InterstitialLoadListener interstitialLoadListener) {
        this.loadListener = interstitialLoadListener;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // The adapter class name falls back to an empty string when the ad has no response info.
        AdmobRevenueReporter.reportPaidEvent(loadListener.context,
                adValue,
                loadListener.holder.adUnitId,
                loadListener.holder.interstitialAd.getResponseInfo()!=null?loadListener.holder.interstitialAd.getResponseInfo().getAdapterClassName():"",
                "AdmobInterstitial",
                loadListener.holder.adPlacement);
    }
}
