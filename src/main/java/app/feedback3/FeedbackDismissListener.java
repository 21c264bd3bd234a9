package app.feedback3;

import android.content.DialogInterface;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

/**
 * When the dialog is dismissed, this calls exitPage(false) on the activity.
 */
public final class FeedbackDismissListener implements DialogInterface.OnDismissListener {
    public final FeedbackActivity activity;

    public FeedbackDismissListener(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.exitPage(false);
    }
}
