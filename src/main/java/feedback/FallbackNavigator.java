/*
 * Static gate for the rate dialog: it appears only when DeviceUtils reports the activity alive and
 * the shared AppConfig counter equals 1, so counter values 0 and -2 show nothing.
 */
package feedback;

import android.app.Activity;

import app.feedback.DeviceUtils;
import app.feedback.RateDialogHelper;
import zc.AppConfig;

/**
 * Runs after Done on a result page when no interstitial was shown. Every result page advances
 * AppConfig.srCount ("sr_count", 0 and 1 in turn; -2 keeps it still), and on 1 the rate dialog is
 * offered.
 */
public final class FallbackNavigator {
    private FallbackNavigator() {
    }

    public static void offerRateDialog(Activity activity) {
        if (DeviceUtils.isActivityAlive(activity) && AppConfig.InstanceHolder.INSTANCE.srCount == 1) {
            RateDialogHelper.showRateDialog(activity);
        }
    }
}
