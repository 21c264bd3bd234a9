// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package hc;

import androidx.appcompat.widget.AdUnitOptions;

/** One waterfall entry: a provider, the app's tag for it and the ad unit settings. */
public class AdSource {
    public final String provider;
    public final String tag;
    public final AdUnitOptions config;

    public AdSource(String provider, String tag, AdUnitOptions config) {
        this.provider = provider;
        this.tag = tag;
        this.config = config;
    }
}
