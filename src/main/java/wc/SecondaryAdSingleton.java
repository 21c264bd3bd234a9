/*
 * Provides the two hooks of the secondary interstitial loader. Loading is allowed only while
 * AdController reports ads enabled for the context, and each request gets one AdMob interstitial
 * source appended. The constructor ignores its argument.
 */
package wc;

import android.content.Context;

import java.util.Collections;

import ads.AdController;
import ads.InterstitialManager;
import ads.admob.AdmobProvider;

import adrequest.AdRequestList;

import androidx.appcompat.widget.AdUnitOptions;

import hc.AdSource;

/**
 * The secondary interstitial, preloaded for when the main one is not ready.
 */
public class SecondaryAdSingleton extends InterstitialManager {
    public static SecondaryAdSingleton instance;

    public SecondaryAdSingleton(Object unused) {
    }

    @Override
    public boolean canLoad(Context context) {
        // The decision is delegated entirely to the shared AdController for this context.
        return AdController.getInstance().isEnabled(context);
    }

    @Override
    public AdRequestList buildRequest(Context context, AdRequestList request) {
        // Appends to the caller's list and returns that same list, so a second call on one list
        // adds the source twice.
        request.addAll(Collections.singletonList(new AdSource(AdmobProvider.INTERSTITIAL, "m", new AdUnitOptions("ca-app-pub-0000000000000000/0000000008"))));
        return request;
    }
}
