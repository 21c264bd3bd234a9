// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package rc;

/** Provider key of the other (house) native source. */
public final class OtherProvider {
    public static final String NATIVE = "s";
}
