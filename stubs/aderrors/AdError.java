// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package aderrors;

public class AdError {
    public final String message;
    public final int code;

    public AdError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    @Override
    public String toString() {
        return "AdError(" + code + "): " + message;
    }
}
