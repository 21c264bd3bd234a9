// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here). No ad network exists:
// nothing loads, so the app never receives one of these from it.
package interstitial;

import adsdk.PaidEventListener;
import adsdk.ResponseInfo;

/**
 * Unlike the SDK's InterstitialAd, this one has no show method.
 */
public class InterstitialAd {
    public ResponseInfo responseInfo;
    public PaidEventListener paidEventListener;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setPaidEventListener(PaidEventListener listener) {
        paidEventListener = listener;
    }
}
