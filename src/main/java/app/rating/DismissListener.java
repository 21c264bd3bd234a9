/*
 * Dismiss listener that stores the rate callback; its onDismiss does nothing, so dismissing adds
 * no extra effect.
 */
package app.rating;

import android.content.DialogInterface;

import ratecallback.RateCallback;

public class DismissListener implements DialogInterface.OnDismissListener {

    public final RateCallback callback;

    public DismissListener(final RateDialogBase builder, RateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

}
