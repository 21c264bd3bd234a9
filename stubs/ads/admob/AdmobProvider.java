// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package ads.admob;

/** Provider keys of the AdMob adapters. */
public final class AdmobProvider {
    public static final String NATIVE = "a-n";
    public static final String BANNER = "a-b";
    public static final String INTERSTITIAL = "a-i";
}
