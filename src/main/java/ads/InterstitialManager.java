/*
 * Manages one interstitial ad at a time: load requests a new ad when none is ready, show presents
 * it, and destroyAd releases it. load drops an ad after a show attempt and throttles itself with
 * lastRequestTime and a reload interval read once from preferences. That interval is cached in a
 * shared static field. The request list comes from the subclass's buildRequest. The load
 * listener's ready and failure callbacks both schedule splash navigation, and failure and close
 * destroy the ad. isReady also expires an ad whose load time is older than the configured expiry.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import adapters.AdAdapter;
import adapters.InterstitialAdapter;

import app.ads.EventLogger;
import app.ads.MediaExtractorProvider;

import aderrors.AdError;

import adrequest.AdRequestList;

import adunits.InterstitialAd;

import callback.SplashAdListener;

import elvizo.transfer.movetoios.clone.home.SplashActivity;

import app.feedback.DeviceUtils;

import listeners.AdListener;
import listeners.InterstitialAdListener;

import memory.MemoryMonitor;

import hc.AdSource;

import app.prefs.PrefsHelper;

public abstract class InterstitialManager {

    /**
     * A non-null value means a request is in flight or an ad is loaded, and load uses this to
     * avoid a second request.
     */
    public InterstitialAd ad;
    /**
     * Zero until the first request, and load skips the interval check while it is zero.
     */
    public long lastRequestTime;
    /**
     * Zero means nothing has loaded for the current request, and isReady applies expiry only when
     * it is positive.
     */
    public long loadedTime;
    /**
     * Set by show, so the next load destroys the ad and clears this flag.
     */
    public boolean showAttempted;

    public LoadListener listener;

    public void onPrepare() {
    }

    public abstract boolean canLoad(Context context);

    public abstract AdRequestList buildRequest(Context context, AdRequestList request);

    /**
     * Does nothing when ad is null, so callback is not invoked then. Otherwise it reports false if
     * the adapter is missing or not loaded. showAttempted is set in both cases, so the next load
     * discards the ad.
     */
    public final void show(Activity activity, InterstitialAdapter.ShowCallback callback) {
        if (activity == null) return;
        showAttempted = true;

        if (ad != null) {
            if (ad.adapter != null && ad.adapter.isLoaded()) {
                ad.adapter.show(activity, callback);
            } else {
                callback.onResult(false);
            }
        }
    }

    public final void load(Activity activity) {
        if (!DeviceUtils.isActivityAlive(activity)) return;
        if (!canLoad(activity)) return;

        // This must run before isReady, or an ad already shown but still loaded would count as
        // ready and make load return early.
        if (showAttempted) {
            destroyAd(activity);
            showAttempted = false;
        }

        if (isReady(activity)) return;

        // With the default of 1800000 ms, a request made 31 minutes ago gives timeElapse 1860000,
        // which is more than 1800000. The old ad is then destroyed and a new request can start
        // below.
        if (this.lastRequestTime != 0) {
            long timeElapse = System.currentTimeMillis() - this.lastRequestTime;
            long reloadInterval;
            // Locking on the shared class means the first caller parses the preference and later
            // callers read the cached value.
            synchronized (MediaExtractorProvider.class) {
                // 30 minutes unless configured otherwise
                long configured = 1800000L;
                if (activity != null) {
                    reloadInterval = MediaExtractorProvider.requestInterval;
                    // -1 means the interval has not been read yet
                    if (reloadInterval == -1L) {
                        String value = PrefsHelper.getString("ad_request_interval", "");
                        // Only digit strings are accepted. An empty or non-numeric preference
                        // keeps the 30-minute default.
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            configured = Long.parseLong(value);
                        }
                        MediaExtractorProvider.requestInterval = configured;
                        reloadInterval = configured;
                    }
                } else {
                    reloadInterval = configured;
                }
            }
            if (timeElapse > reloadInterval) {
                destroyAd(activity);
            }
        }

        // Also reached when an ad exists but is neither ready nor old enough to be replaced.
        if (ad != null) {
            // 已经有一个广告正在加载
            return;
        }

        onPrepare();

        // The application context is used only for the low-RAM check below.
        final Context context = activity.getApplicationContext();
        // This listener becomes the ad's listener only if buildRequest keeps it in the list it
        // returns. The checks below require that list to carry an InterstitialAdListener.
        AdRequestList base = new AdRequestList(new InterstitialAdListener() {
            @Override
            public void onAdReady(Context mContext, AdSource info) {
                // Records the load time for the expiry check in isReady.
                loadedTime = System.currentTimeMillis();

                LoadListener listener = InterstitialManager.this.listener;
                if (listener != null) {
                    InterstitialAdapter adapter = ad.adapter;
                    if (adapter != null) {
                        adapter.isLoaded();
                    }
                    // Navigation runs on both ready and failure. The listener must be an
                    // SplashAdListener, or this cast throws.
                    SplashActivity.scheduleNavigation(((SplashAdListener) listener).activity);
                }
            }

            @Override
            public void onAdClosed(Context mContext) {
                try {
                    // Closing releases the ad so the next load starts a fresh request.
                    destroyAd(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LoadListener listener = InterstitialManager.this.listener;
            }

            @Override
            public void onAdFailed(AdError error) {
                LoadListener listener = InterstitialManager.this.listener;
                if (listener != null) {
                    SplashActivity.scheduleNavigation(((SplashAdListener) listener).activity);
                }

                try {
                    // Destroys using the activity captured by load, since this callback receives
                    // no context.
                    destroyAd(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(Context mContext, AdSource info) {
            }
        });
        InterstitialAd newAd = new InterstitialAd();
        // Assigned before the request starts, so destroyAd calls made by the listener during
        // loading clear this new ad.
        ad = newAd;
        // A new request has nothing loaded yet, so an earlier ad's load time no longer applies.
        loadedTime = 0;

        AdRequestList requestList = buildRequest(activity, base);
        boolean isAdClickLimited = EventLogger.isAdClickLimited(activity);
        newAd.activity = activity;
        newAd.clickLimited = isAdClickLimited;
        newAd.placementId = "";
        if (requestList == null) {
            throw new IllegalArgumentException("InterstitialAD:ADRequestList == null, please check.");
        }
        AdListener adListener = requestList.adListener;
        if (adListener == null) {
            throw new IllegalArgumentException("InterstitialAD:requestList.getADListener() == null, please check.");
        }
        if (!(adListener instanceof InterstitialAdListener)) {
            throw new IllegalArgumentException("InterstitialAD:requestList.getADListener() type error, please check.");
        }
        // The request starts at the first entry of the list.
        newAd.requestIndex = 0;
        newAd.listener = (InterstitialAdListener) adListener;
        newAd.requestList = requestList;
        // On low RAM the base listener's onAdFailed runs at once, scheduling navigation and
        // calling destroyAd, so ad is null again when load returns. lastRequestTime is still
        // updated.
        if (MemoryMonitor.getInstance().isRamLow(context)) {
            AdError error = new AdError("Free RAM Low, can't load ads.", 6);
            AdListener failedListener = newAd.listener;
            if (failedListener != null) {
                failedListener.onAdFailed(error);
            }
            newAd.listener = null;
            newAd.activity = null;
        } else {
            newAd.loadRequest(newAd.currentRequest());
        }
        this.lastRequestTime = System.currentTimeMillis();
    }

    /**
     * Acts only for an Activity context, because the adapter's destroy takes an Activity; any
     * other context leaves the ad untouched. If an exception occurs before the fields are cleared,
     * ad stays set.
     */
    public final void destroyAd(Context context) {
        if (context instanceof Activity) {
            try {
                if (this.ad != null) {
                    InterstitialAd current = this.ad;
                    AdAdapter adapter = current.adapter;
                    if (adapter != null) {
                        adapter.destroy((Activity) context);
                    }
                    current.listener = null;
                    current.activity = null;
                    this.ad = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With load time t and expiry E from getAdExpiredTime, a call at t+E+1 destroys the ad and
     * returns false, so load requests a new one. loadedTime is reset to 0 at each request, so an
     * ad still loading is not expired here.
     */
    public boolean isReady(Context context) {
        if (ad == null) return false;

        if (loadedTime > 0 && System.currentTimeMillis() - loadedTime > MediaExtractorProvider.getAdExpiredTime(context)) {
            destroyAd(context);
            return false;
        }

        boolean isReady = false;
        if (ad != null) {
            InterstitialAd current = ad;
            if (current.adapter != null) {
                isReady = current.adapter.isLoaded();
            }
        }
        return isReady;
    }

    public interface LoadListener {
    }

}
