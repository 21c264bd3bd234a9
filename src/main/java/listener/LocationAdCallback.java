/*
 * Callback handed to InterstitialAdapter when the main screen shows its interstitial. It keeps the
 * MainActivity it was built with, and its result handler takes no action for either outcome.
 */
package listener;

import adapters.InterstitialAdapter;
import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * Result of the interstitial shown when the main screen opens; the main screen carries on the same
 * way whether it was shown or not.
 */
public class LocationAdCallback implements InterstitialAdapter.ShowCallback {
    public final MainActivity activity;

    public LocationAdCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean shown) {
    }
}
