/*
 * Click handler for the navigation drawer's feedback row: it first closes every open drawer of the
 * MainActivity it was built with, then asks FeedbackLauncher to start feedback from that same
 * activity.
 */
package listener;

import android.view.View;

import app.feedback.FeedbackLauncher;
import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * The drawer's feedback row opens the feedback screen.
 */
public class FeedbackClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FeedbackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawers();
        FeedbackLauncher.startFeedback(activity);
    }
}
