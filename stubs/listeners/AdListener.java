// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package listeners;

import aderrors.AdError;

public interface AdListener {
    void onAdFailed(AdError error);
}
