/*
 * Handles cancellation of the consent dialog as the accept button does, saving personalized
 * consent before it dismisses.
 */
package app.consent;

import android.content.Context;
import android.content.DialogInterface;

import com.google.ads.consent.ConsentStatus;

import app.prefs.PrefsHelper;

public class ConsentCancelListener implements DialogInterface.OnCancelListener {
    public final Context context;

    public ConsentCancelListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PrefsHelper.setConsentStatus(context, ConsentStatus.PERSONALIZED);
        try {
            // A dismiss failure is only printed, after the status is already saved.
            dialog.dismiss();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
