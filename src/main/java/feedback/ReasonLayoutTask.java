/*
 * Runnable wrapper that asks the activity's reason RecyclerView for a fresh layout pass.
 */
package feedback;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

/**
 * Posted on the reason list so it is laid out again once its chips have been measured.
 */
public class ReasonLayoutTask implements Runnable {
    public final FeedbackActivity activity;

    public ReasonLayoutTask(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // requestLayout only schedules a pass; it does not lay out the list immediately.
        activity.getReasonRV().requestLayout();
    }
}
