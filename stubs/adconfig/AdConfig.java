// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package adconfig;

/** The mediation's config singleton; the app only asks for it. */
public final class AdConfig {
    private static final AdConfig instance = new AdConfig();

    public static AdConfig getInstance() {
        return instance;
    }

    public static AdConfig getConfig() {
        return instance;
    }
}
