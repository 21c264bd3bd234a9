// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here). No ad network exists:
// nothing loads, so the app never receives one of these from it.
package adsdk;

/** The revenue of one paid ad event. */
public class AdValue {
    public final long valueMicros;
    public final String currencyCode;
    public final int precisionType;

    public AdValue(long valueMicros, String currencyCode, int precisionType) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
        this.precisionType = precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPrecisionType() {
        return precisionType;
    }
}
