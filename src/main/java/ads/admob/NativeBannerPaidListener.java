/*
 * Reads context, ad unit, placement and ad from the banner parameters each time a paid event
 * comes.
 */
package ads.admob;

import adsdk.AdValue;
import adsdk.PaidEventListener;

// Forwards paid events of a loaded native banner to the revenue reporter.
public class NativeBannerPaidListener implements PaidEventListener {
    public final NativeBannerLoadParams params;

    public NativeBannerPaidListener(NativeBannerLoadParams nativeBannerLoadParams) {
        this.params = nativeBannerLoadParams;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // The adapter name is empty when response info is missing. The "AdmobNativeBanner" label
        // sets these reports apart from the interstitial ones.
        AdmobRevenueReporter.reportPaidEvent(params.context,
                adValue,
                params.banner.adUnitId,
                params.banner.nativeAd.getResponseInfo()!=null?params.banner.nativeAd.getResponseInfo().getAdapterClassName():"",
                "AdmobNativeBanner",
                params.banner.adPlacement);
    }
}
