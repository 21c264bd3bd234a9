/*
 * Dismisses the dialog when it is cancelled; the builder argument is not stored.
 */
package app.rating;

import android.content.DialogInterface;

import ratecallback.RateCallback;

public class CancelListener implements DialogInterface.OnCancelListener {

    public final RateCallback callback;

    public CancelListener(final RateDialogBase builder, RateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

}
