/*
 * Handles the result of an interstitial ad load. On success it stores the ad in the shared holder,
 * notifies the holder's listener and attaches a paid-event listener. On failure it passes the
 * listener an error carrying the load error's code and message. Both paths log an event.
 */
package ads.admob;

import android.content.Context;

import app.logging.EventLogger;
import aderrors.AdError;
import adsdk.LoadAdError;
import interstitial.InterstitialAd;
import interstitial.InterstitialLoadCallback;

public class InterstitialLoadListener extends InterstitialLoadCallback {

    public final InterstitialAdHolder holder;
    public final Context context;

    public InterstitialLoadListener(InterstitialAdHolder interstitialAdHolder, Context context) {
        this.holder = interstitialAdHolder;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        if(holder.listener!=null){
            holder.listener.onLoadFailed(context, new AdError("AdmobInterstitial:onAdFailedToLoad errorCode:"+loadAdError.code+" -> "+loadAdError.message, 6));
        }
        EventLogger.getLogger().log(context, "AdmobInterstitial:onAdFailedToLoad");
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        super.onAdLoaded(ad);
        // Stored before the listener is notified, so the listener and later paid events find the
        // ad in the holder.
        holder.interstitialAd = ad;
        if(holder.listener!=null){
            holder.listener.onLoaded(context, null);
            if(holder.interstitialAd!=null){
                // Attached only when a holder listener is set.
                holder.interstitialAd.setPaidEventListener(new InterstitialPaidListener(this));
            }
        }
        EventLogger.getLogger().log(context, "AdmobInterstitial:onAdLoaded");

    }
}
