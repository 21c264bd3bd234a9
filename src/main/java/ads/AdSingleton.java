/*
 * Fits the main interstitial into InterstitialManager: loading is allowed only while AdController
 * reports ads enabled, and each request gets one AdMob interstitial source.
 */
package ads;

import android.content.Context;

import java.util.Collections;

import ads.admob.AdmobProvider;

import adrequest.AdRequestList;

import androidx.appcompat.widget.AdUnitOptions;

import hc.AdSource;

/**
 * The main interstitial (splash and screen openings).
 */
public class AdSingleton extends InterstitialManager {
    public static AdSingleton instance;

    public AdSingleton(Object unused) {
    }

    @Override
    public boolean canLoad(Context context) {
        return AdController.getInstance().isEnabled(context);
    }

    @Override
    public AdRequestList buildRequest(Context context, AdRequestList request) {
        // Adds a single source to the list it is given and returns that same list.
        request.addAll(Collections.singletonList(new AdSource(AdmobProvider.INTERSTITIAL, "h", new AdUnitOptions("ca-app-pub-0000000000000000/0000000007"))));
        return request;
    }
}
