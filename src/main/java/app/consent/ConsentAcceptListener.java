/*
 * Handles the accept button of the consent dialog: a click saves personalized consent through
 * PrefsHelper and then closes the dialog.
 */
package app.consent;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentStatus;

import app.prefs.PrefsHelper;

public class ConsentAcceptListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Context context;

    public ConsentAcceptListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrefsHelper.setConsentStatus(context, ConsentStatus.PERSONALIZED);
        try {
            // A failure while dismissing is only printed, so the saved consent status stays
            // written.
            dialog.dismiss();
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }
}
