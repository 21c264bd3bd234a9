/*
 * A public-field holder for one native banner slot, where nativeAd stays null until set.
 */
package ads.admob;

import nativead.NativeAd;

/**
 * The AdMob native banner of one waterfall entry: its unit id, placement and, once loaded, the ad.
 */
public class NativeBannerAd {
    public String adUnitId;
    public NativeAd nativeAd;
    public String adPlacement;
}
