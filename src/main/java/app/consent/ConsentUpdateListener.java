/*
 * Receives the consent SDK's update result and records in preferences, under eea_status, whether
 * the request location is in the EEA or unknown.
 */
package app.consent;

import android.content.Context;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.logging.EventLogger;

import app.prefs.PrefsHelper;

public class ConsentUpdateListener implements ConsentInfoUpdateListener {
    public final Context context;

    public ConsentUpdateListener(Context context) {
        this.context = context;
    }

    /**
     * The consent status itself appears only in the log line; the location result is the only
     * value stored.
     */
    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // Logs the status name followed by the result of isRequestLocationInEeaOrUnknown().
        EventLogger.getLogger().log(context, "Consent:" + consentStatus.name() + "#" + ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown());
        boolean isEea = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
        // Stores 0 when isRequestLocationInEeaOrUnknown() returns true and 1 otherwise.
        PrefsHelper.getPrefs(context).edit().putInt("eea_status", isEea ? 0 : 1).apply();
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        // A failure only logs the reason and writes nothing, so any earlier eea_status value is
        // kept.
        EventLogger.getLogger().log(context, "Consent:" + reason);
    }

}
