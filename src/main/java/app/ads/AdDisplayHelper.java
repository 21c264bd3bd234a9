/*
 * Chooses between two lazily created interstitial singletons, trying AdSingleton first and
 * SecondaryAdSingleton second. showAd never displays anything; when neither ad is ready it starts
 * a fresh load of the secondary one. showAdIfAvailable starts showing whichever ad is ready first.
 * Both methods create a missing singleton with a null argument right before each use, so no setup
 * call is needed first.
 */
package app.ads;

import android.app.Activity;

import app.feedback.DeviceUtils;

import java.lang.ref.WeakReference;

import adapters.InterstitialAdapter;

import ads.InterstitialManager;

import ads.AdSingleton;
import wc.SecondaryAdSingleton;

public class AdDisplayHelper {
    /**
     * Nothing is shown here. If neither the AdSingleton nor the SecondaryAdSingleton ad is ready,
     * loading of the secondary ad starts.
     */
    public static void showAd(Activity activity, InterstitialManager.LoadListener listener) {
        // A finished or dead activity stops here, before any singleton is created or queried.
        if (!DeviceUtils.isActivityAlive(activity)) {
            return;
        }
        if (AdSingleton.instance == null) {
            AdSingleton.instance = new AdSingleton(null);
        }

        // The secondary singleton is created and checked only when the main ad is not ready. If
        // the main ad is ready, nothing is loaded.
        boolean isAdReady = false;
        AdSingleton mainAd = AdSingleton.instance;
        if (mainAd.isReady(activity)) {
            isAdReady = true;
        } else {
            if (SecondaryAdSingleton.instance == null) {
                SecondaryAdSingleton.instance = new SecondaryAdSingleton(null);
            }
            SecondaryAdSingleton secondaryAd = SecondaryAdSingleton.instance;
            if (secondaryAd.isReady(activity)) {
                isAdReady = true;
            }
        }

        // Only the secondary ad is reloaded. A main ad that is not ready is left as it is.
        if (!isAdReady) {
            if (SecondaryAdSingleton.instance == null) {
                SecondaryAdSingleton.instance = new SecondaryAdSingleton(null);
            }
            SecondaryAdSingleton secondaryAd = SecondaryAdSingleton.instance;
            // The secondary ad loads with no listener attached.
            secondaryAd.listener = null;
            if (SecondaryAdSingleton.instance == null) {
                SecondaryAdSingleton.instance = new SecondaryAdSingleton(null);
            }
            secondaryAd = SecondaryAdSingleton.instance;
            // The load is started even if an earlier load of the same singleton is still pending.
            // Whether that is allowed is up to SecondaryAdSingleton.load.
            secondaryAd.load(activity);
        }
    }

    /**
     * This tries AdSingleton first, then SecondaryAdSingleton. It returns true once show has been
     * started and false for a dead activity or when no ad is ready.
     */
    public static boolean showAdIfAvailable(Activity activity, String logContent, InterstitialManager.LoadListener listener) {
        if (!DeviceUtils.isActivityAlive(activity)) {
            return false;
        }
        // The main ad wins whenever it is ready. The secondary singleton is not even created in
        // that case.
        if (AdSingleton.instance == null) {
            AdSingleton.instance = new AdSingleton(null);
        }
        AdSingleton mainAd = AdSingleton.instance;
        if (mainAd.isReady(activity)) {
            InterstitialManager interstitial;
            // The callback holds the activity only weakly, so a pending show does not keep it in
            // memory.
            WeakReference weakReference = new WeakReference(activity);
            if (AdSingleton.instance == null) {
                AdSingleton.instance = new AdSingleton(null);
            }
            interstitial = AdSingleton.instance;
            // The main singleton's listener is cleared before show, so whatever listener an
            // earlier caller set is not notified of this show.
            interstitial.listener = null;
            if (AdSingleton.instance == null) {
                AdSingleton.instance = new AdSingleton(null);
            }
            interstitial = AdSingleton.instance;
            interstitial.show(activity, new InterstitialAdapter.ShowCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        weakReference.get();
                    }
                }
            });
            // True means show was called, not that the ad was actually displayed. That outcome
            // arrives later through onResult.
            return true;
        }
        if (SecondaryAdSingleton.instance == null) {
            SecondaryAdSingleton.instance = new SecondaryAdSingleton(null);
        }
        SecondaryAdSingleton secondaryAd = SecondaryAdSingleton.instance;
        // Both ads not ready gives false without starting a load. Unlike showAd, this method never
        // preloads.
        if (!secondaryAd.isReady(activity)) {
            return false;
        }
        WeakReference weakReference = new WeakReference(activity);
        if (SecondaryAdSingleton.instance == null) {
            SecondaryAdSingleton.instance = new SecondaryAdSingleton(null);
        }
        InterstitialManager interstitial = SecondaryAdSingleton.instance;
        interstitial.show(activity, new InterstitialAdapter.ShowCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    weakReference.get();
                }
            }
        });
        return true;
    }
}
