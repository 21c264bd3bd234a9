package ads.admob;

import android.app.Activity;
import android.content.Context;

import nativead.NativeAd;

/**
 * Carries the banner and context that NativeBannerPaidListener reads when reporting revenue.
 */
public class NativeBannerLoadParams implements NativeAd.LoadedListener {

    public final NativeBannerAd banner;
    public final Context context;
    public final Activity activity;

    public NativeBannerLoadParams(NativeBannerAd banner, Context context, Activity activity) {
        this.banner = banner;
        this.context = context;
        this.activity = activity;
    }
}
