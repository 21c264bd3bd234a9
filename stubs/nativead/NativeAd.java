// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here). No ad network exists:
// nothing loads, so the app never receives one of these from it.
package nativead;

import adsdk.PaidEventListener;
import adsdk.ResponseInfo;

/**
 * Unlike the SDK's NativeAd, this has no asset getters and no destroy method.
 */
public class NativeAd {
    public ResponseInfo responseInfo;
    public PaidEventListener paidEventListener;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setPaidEventListener(PaidEventListener listener) {
        paidEventListener = listener;
    }

    public interface LoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
