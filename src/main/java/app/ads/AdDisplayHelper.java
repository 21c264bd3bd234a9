package app.ads;

import android.app.Activity;

import app.feedback.DeviceUtils;

import java.lang.ref.WeakReference;

import adapters.InterstitialAdapter;

import ads.InterstitialManager;

import ads.AdSingleton;
import wc.RewardAdSingleton;

public class AdDisplayHelper {
    /**
     * Nothing is shown here. If neither the AdSingleton nor the RewardAdSingleton ad is ready,
     * loading of the reward ad starts.
     */
    public static void showAd(Activity activity, InterstitialManager.LoadListener listener) {
        if (!DeviceUtils.isActivityAlive(activity)) {
            return;
        }
        // Both singletons are created lazily, so each access re-checks for null first.
        if (AdSingleton.instance == null) {
            AdSingleton.instance = new AdSingleton(null);
        }

        boolean isAdShown = false;
        AdSingleton admobAd = AdSingleton.instance;
        if (admobAd.isReady(activity)) {
            isAdShown = true;
        } else {
            if (RewardAdSingleton.instance == null) {
                RewardAdSingleton.instance = new RewardAdSingleton(null);
            }
            RewardAdSingleton rewardAd = RewardAdSingleton.instance;
            if (rewardAd.isReady(activity)) {
                isAdShown = true;
            }
        }

        if (!isAdShown) {
            if (RewardAdSingleton.instance == null) {
                RewardAdSingleton.instance = new RewardAdSingleton(null);
            }
            RewardAdSingleton rewardAd = RewardAdSingleton.instance;
            // The reward ad loads with no listener attached.
            rewardAd.listener = null;
            if (RewardAdSingleton.instance == null) {
                RewardAdSingleton.instance = new RewardAdSingleton(null);
            }
            rewardAd = RewardAdSingleton.instance;
            rewardAd.load(activity);
        }
    }

    /**
     * This tries AdSingleton first, then RewardAdSingleton. It returns true once show has been
     * started and false for a dead activity or when no ad is ready.
     */
    public static boolean showAdIfAvailable(Activity activity, String str, InterstitialManager.LoadListener loadListener) {
        if (!DeviceUtils.isActivityAlive(activity)) {
            return false;
        }
        if (AdSingleton.instance == null) {
            AdSingleton.instance = new AdSingleton(null);
        }
        AdSingleton admobAd = AdSingleton.instance;
        if (admobAd.isReady(activity)) {
            InterstitialManager iAds;
            // The callback holds the activity only weakly, so a pending ad does not keep it alive.
            WeakReference weakReference = new WeakReference(activity);
            if (AdSingleton.instance == null) {
                AdSingleton.instance = new AdSingleton(null);
            }
            iAds = AdSingleton.instance;
            iAds.listener = null;
            if (AdSingleton.instance == null) {
                AdSingleton.instance = new AdSingleton(null);
            }
            iAds = AdSingleton.instance;
            iAds.show(activity, new InterstitialAdapter.ShowCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        weakReference.get();
                    }
                }
            });
            return true;
        }
        if (RewardAdSingleton.instance == null) {
            RewardAdSingleton.instance = new RewardAdSingleton(null);
        }
        RewardAdSingleton rewardAd = RewardAdSingleton.instance;
        if (!rewardAd.isReady(activity)) {
            return false;
        }
        WeakReference weakReference2 = new WeakReference(activity);
        if (RewardAdSingleton.instance == null) {
            RewardAdSingleton.instance = new RewardAdSingleton(null);
        }
        InterstitialManager iAds = RewardAdSingleton.instance;
        iAds.show(activity, new InterstitialAdapter.ShowCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    weakReference2.get();
                }
            }
        });
        return true;
    }
}
