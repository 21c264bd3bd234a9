/*
 * Implements InterstitialManager.LoadListener; its only state is the SplashActivity fixed at
 * construction, so that activity stays referenced for as long as the listener lives.
 */
package callback;

import ads.InterstitialManager;

import elvizo.transfer.movetoios.clone.home.SplashActivity;

/**
 * The splash interstitial's listener: the interstitial callbacks read the splash activity from it
 * to navigate on.
 */
public class SplashAdListener implements InterstitialManager.LoadListener {
    public final SplashActivity activity;

    public SplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }
}
