// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here). No ad network exists:
// nothing loads, so the app never receives one of these from it.
package adsdk;

/**
 * Unlike the SDK's LoadAdError, this has no getCode or getMessage getters, only public fields.
 */
public class LoadAdError {
    public final int code;
    public final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
