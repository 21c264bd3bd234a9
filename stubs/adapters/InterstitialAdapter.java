// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package adapters;

import android.app.Activity;

/** A loaded interstitial of a network. */
public abstract class InterstitialAdapter extends AdAdapter {
    public abstract boolean isLoaded();

    public abstract void show(Activity activity, ShowCallback callback);

    public interface ShowCallback {
        void onResult(boolean shown);
    }
}
