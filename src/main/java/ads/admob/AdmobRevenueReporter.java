/*
 * Turns an AdMob paid-event value into an "ad_impression" analytics event whose parameter names
 * and values are paired by position.
 */
package ads.admob;

import android.content.Context;

import adsdk.AdValue;

import app.ads.EventLogger;

/**
 * Reports the revenue of a paid AdMob event as an analytics event, through the consent-gated
 * EventLogger.
 */
public class AdmobRevenueReporter {
    public static void reportPaidEvent(Context context, AdValue adValue, String adUnitId, String adapterClassName, String adType, String placement) {
        // The name and value arrays must keep the same length and order; the precision is cast to
        // long so it is logged like value_micros.
        EventLogger.logFirebaseEvent(context, "ad_impression",
                new String[]{"ad_platform", "ad_source", "ad_format", "ad_unit_name", "placement", "currency", "value_micros", "precision"},
                new Object[]{"admob", adapterClassName, adType, adUnitId, placement, adValue.getCurrencyCode(), adValue.getValueMicros(), (long) adValue.getPrecisionType()});
    }
}
