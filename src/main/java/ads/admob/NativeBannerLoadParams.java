/*
 * Receives the loaded native ad for a banner and links it to revenue reporting, using this
 * object's context and banner.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;

import nativead.NativeAd;

public class NativeBannerLoadParams implements NativeAd.LoadedListener {

    public final NativeBannerAd banner;
    public final Context context;
    public final Activity activity;

    public NativeBannerLoadParams(NativeBannerAd banner, Context context, Activity activity) {
        this.banner = banner;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Kept on the banner, where NativeBannerPaidListener reads it when a paid event comes.
        banner.nativeAd = nativeAd;
        // The paid listener keeps this object, so it reads the banner's fields when each event
        // arrives.
        nativeAd.setPaidEventListener(new NativeBannerPaidListener(this));
    }
}
