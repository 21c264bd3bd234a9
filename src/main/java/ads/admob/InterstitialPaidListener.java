package ads.admob;

import adsdk.AdValue;
import adsdk.PaidEventListener;

// Forwards paid events of a loaded interstitial to the revenue reporter.
public class InterstitialPaidListener implements PaidEventListener {

    public final InterstitialLoadListener loader;

    public InterstitialPaidListener(InterstitialLoadListener interstitialLoadListener) {
        this.loader = interstitialLoadListener;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Reads the ad from the holder when the event fires; if the ad has no response info, the
        // adapter name is reported as an empty string.
        AdmobRevenueReporter.reportPaidEvent(loader.context,
                adValue,
                loader.holder.adUnitId,
                loader.holder.interstitialAd.getResponseInfo()!=null?loader.holder.interstitialAd.getResponseInfo().getAdapterClassName():"",
                "AdmobInterstitial",
                loader.holder.adPlacement);
    }
}
