/*
 * Builds and shows the success dialog that DefaultFeedbackConfig.submitFeedback posts after a
 * delay. The dialog uses fb_layout_dialog_success and wires its two clickable views to listeners
 * that hold the dialog. It hands the activity to a dismiss listener, so what happens after
 * dismissal is decided there.
 */
package app.feedback;

import android.view.View;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

import elvizo.transfer.movetoios.clone.R;

import dialog.DismissOnClickListener;
import dialog.FeedbackDialog;
import dialog.OkClickListener;
import app.feedback3.FeedbackDismissListener;
import kotlin.jvm.internal.Intrinsics;

public final class SuccessDialogRunnable implements Runnable {
    public final FeedbackLauncher.DefaultFeedbackConfig config;
    public final FeedbackActivity feedbackActivity;

    public SuccessDialogRunnable(FeedbackLauncher.DefaultFeedbackConfig defaultFeedbackConfig, FeedbackActivity feedbackActivity) {
        this.config = defaultFeedbackConfig;
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public final void run() {
        FeedbackLauncher.DefaultFeedbackConfig defaultFeedbackConfig = this.config;
        FeedbackActivity feedbackActivity = this.feedbackActivity;
        Intrinsics.checkNotNullParameter(defaultFeedbackConfig, "this$0");
        Intrinsics.checkNotNullParameter(feedbackActivity, "$feedbackActivity");
        FeedbackDialog feedbackDialog = new FeedbackDialog(feedbackActivity);
        feedbackDialog.setCancelable(true);
        feedbackDialog.setContentView(R.layout.fb_layout_dialog_success);
        // findViewById returns null when the layout lacks the id, so each listener is attached
        // only when its view exists.
        View topClickView = feedbackDialog.findViewById(R.id.top_click_view);
        if (topClickView != null) {
            topClickView.setOnClickListener(new DismissOnClickListener(feedbackDialog));
        }
        View okButton = feedbackDialog.findViewById(R.id.bt_ok);
        if (okButton != null) {
            okButton.setOnClickListener(new OkClickListener(feedbackDialog));
        }
        // Registered before show(). The dialog is cancelable, and a cancel also ends in dismiss,
        // so back presses and outside taps reach this listener too.
        feedbackDialog.setOnDismissListener(new FeedbackDismissListener(feedbackActivity));
        feedbackDialog.show();
    }
}
