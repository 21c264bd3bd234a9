// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here). No ad network exists:
// nothing loads, so the app never receives one of these from it.
package adsdk;

public interface PaidEventListener {
    void onPaidEvent(AdValue adValue);
}
