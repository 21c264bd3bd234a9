// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package adapters;

import android.app.Activity;

/** One loaded ad of a network. */
public abstract class AdAdapter {
    public abstract void destroy(Activity activity);
}
