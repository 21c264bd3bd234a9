/*
 * Handles the rate dialog's button. It first dismisses the dialog, then either sends a 5-star
 * rating to the app market and reports it, or, for lower ratings, opens feedback and logs a
 * feedback_show event when the listener's activity is alive. The callback is cast to
 * RateDialogHelper.RateListener, so another RateCallback type throws ClassCastException.
 */
package app.rating;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.AdsAndEventHelpers;

import app.feedback.DeviceUtils;
import app.feedback.FeedbackLauncher;
import app.feedback.RateDialogHelper;
import rateconfig.RateConfig;
import ratecallback.RateCallback;

public class RateButtonListener implements View.OnClickListener {

    public final RateDialogBase rateDialog;
    public final Context context;
    public final RateConfig config;
    public final RateCallback callback;

    public RateButtonListener(final RateDialogBase builder, final Context context, final RateConfig config, final RateCallback callback) {
        this.rateDialog = builder;
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        rateDialog.dialog.dismiss();
        RateCallback cb;
        // Only rating 5 passes rating > 4; ratings 1 to 4 go to feedback. Rating 0 does not arrive
        // from a tap, because the button is disabled while no star is chosen.
        if (rateDialog.rating > 4) {
            MarketHelper.openMarket(context, config);
            cb = callback;
            if (cb != null) {
                ((RateDialogHelper.RateListener) cb).onOpenAppStore(rateDialog.rating);
            }
            if (rateDialog.dialog != null && rateDialog.dialog.isShowing()) {
                rateDialog.dialog.dismiss();
            }
        } else {
            cb = callback;
            if (cb != null) {
                RateDialogHelper.RateListener listener = (RateDialogHelper.RateListener) cb;
                if (DeviceUtils.isActivityAlive(listener.context)) {
                    FeedbackLauncher.startFeedback(listener.context);
                    AdsAndEventHelpers.logEvent(listener.context, "feedback_show", "");
                }
            }
        }
    }

}
