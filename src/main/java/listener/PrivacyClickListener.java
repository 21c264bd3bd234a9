/*
 * Click handler for the drawer's privacy-policy row. It gives ConsentManager the app name, the
 * primary theme colour and the feedback e-mail address, all read from resources, so the policy can
 * be shown.
 */
package listener;

import android.view.View;

import androidx.core.content.ContextCompat;

import app.consent.ConsentManager;
import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * The drawer's privacy-policy row opens the policy page.
 */
public class PrivacyClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PrivacyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any exception from reading resources or opening the policy is caught and only printed,
        // so it never propagates out of the click.
        try {
            ConsentManager.openPolicy(activity, activity.getString(R.string.app_name),
                    ContextCompat.getColor(activity, R.color.colorPrimary), activity.getString(R.string.feedback_email));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
