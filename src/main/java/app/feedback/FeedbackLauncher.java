/*
 * Opens the feedback screen with six preset reasons and supplies the page behaviour that screen is
 * given. startFeedback builds the reason list from string resources and puts a FeedbackSender in
 * FeedbackActivity's static hook field. It then starts the activity with the reason list, a
 * dark-theme flag and the DefaultFeedbackConfig class as extras. DefaultFeedbackConfig provides
 * the title, the hint, the submit state and the submit action. The sender does not travel in the
 * intent, so it is assigned to the static field before the activity is started.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.widget.EditText;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

import elvizo.transfer.movetoios.clone.R;

import app.feedback3.FeedbackPageConfigAdapter;
import app.feedback3.FeedbackHook;
import app.feedback3.ReasonType;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import zc.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FeedbackLauncher {
    /**
     * Page configuration with no fields of its own, so each method works only from its arguments.
     */
    public static final class DefaultFeedbackConfig extends FeedbackPageConfigAdapter {
        /**
         * Handles one case itself: a submission with a reason ticked, no attached URIs and only
         * blank text. For that case it posts SuccessDialogRunnable on the text field with a 500 ms
         * delay and returns without calling the adapter's submitFeedback. Every other combination,
         * including nothing ticked at all, goes to the adapter's submitFeedback with the same
         * arguments.
         */
        @Override
        public void submitFeedback(FeedbackActivity feedbackActivity, ArrayList<ReasonType> reasonList, ArrayList<Uri> uriList, EditText editText, FeedbackHook feedbackHook, Function0<Unit> callback) {
            Intrinsics.checkNotNullParameter(reasonList, "reasonList");
            Intrinsics.checkNotNullParameter(uriList, "uriList");
            boolean anySelected = false;
            // Stops at the first ticked reason. anySelected is true only if at least one reason is selected.
            Iterator<ReasonType> it = reasonList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    anySelected = false;
                    break;
                } else if (it.next().selected) {
                    anySelected = true;
                    break;
                }
            }
            // Example: a reason is ticked, no images are attached, and the text is three spaces,
            // which trims to length 0, so the dialog path is taken. Any visible character makes
            // the trimmed length at least 1 and falls through to super.
            if (anySelected && uriList.isEmpty()) {
                Editable text = editText.getText();
                Intrinsics.checkNotNullExpressionValue(text, "inputEditText.text");
                if (StringsKt.trim(text).length() == 0) {
                    // postDelayed queues the runnable on the view's UI-thread handler. The
                    // runnable gets this config and the activity, so the dialog is built against
                    // that activity.
                    editText.postDelayed(new SuccessDialogRunnable(this, feedbackActivity), 500L);
                    return;
                }
            }
            super.submitFeedback(feedbackActivity, reasonList, uriList, editText, feedbackHook, callback);
        }

        /**
         * Returns 3 when at least one input is present (a ticked reason, any attached URI, or
         * non-blank text) and 2 when none are. Each flag is 0 or 1, so a single OR decides.
         * Example: no reason, no image, text " ok " trims to length 2, so hasText is 1 and the
         * result is 3.
         */
        @Override
        public int getSubmitState(Context context, ArrayList reasonList, List uriList, EditText editText) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(reasonList, "reasonList");
            Intrinsics.checkNotNullParameter(uriList, "uriList");
            Intrinsics.checkNotNullParameter(editText, "inputEditText");
            Iterator it = reasonList.iterator();
            int hasReason = 0;
            while (true) {
                if (!it.hasNext()) {
                    hasReason = 0;
                    break;
                } else if (((ReasonType) it.next()).selected) {
                    hasReason = 1;
                    break;
                }
            }
            int hasPhoto = 0;
            if (!uriList.isEmpty()) {
                hasPhoto = 1;
            }
            Editable text = editText.getText();
            Intrinsics.checkNotNullExpressionValue(text, "inputEditText.text");
            int hasText = 0;
            if (StringsKt.trim(text).length() > 0) {
                hasText = 1;
            }
            return (hasPhoto | hasText | hasReason) != 0 ? 3 : 2;
        }

        /**
         * Title and hint are read from string resources on each call, so they follow whatever
         * locale the passed context carries.
         */
        @Override
        public String getTitleText(Context context) {
            String title = context.getString(R.string.what_not_satisfied);
            Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.what_not_satisfied)");
            return title;
        }

        @Override
        public String getHintText(Context context) {
            String hint = context.getString(R.string.please_tell_more_details);
            Intrinsics.checkNotNullExpressionValue(hint, "context.getString(R.stri…please_tell_more_details)");
            return hint;
        }
    }

    /**
     * Builds six unselected ReasonType entries in list order, each with the same trailing argument
     * 2, and launches FeedbackActivity for a result. The caller's onActivityResult sees request
     * code 601.
     */
    public static final void startFeedback(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ArrayList reasonList = new ArrayList();
        String connectionIssues = activity.getString(R.string.connection_issues);
        Intrinsics.checkNotNullExpressionValue(connectionIssues, "activity.getString(R.string.connection_issues)");
        reasonList.add(new ReasonType(connectionIssues, false, 2));
        String transfers = activity.getString(R.string.feedback_transfers);
        Intrinsics.checkNotNullExpressionValue(transfers, "activity.getString(R.string.feedback_transfers)");
        reasonList.add(new ReasonType(transfers, false, 2));
        String ads = activity.getString(R.string.ads);
        Intrinsics.checkNotNullExpressionValue(ads, "activity.getString(R.string.ads)");
        reasonList.add(new ReasonType(ads, false, 2));
        String translation = activity.getString(R.string.translation);
        Intrinsics.checkNotNullExpressionValue(translation, "activity.getString(R.string.translation)");
        reasonList.add(new ReasonType(translation, false, 2));
        String crashes = activity.getString(R.string.feedback_reason_options_3);
        Intrinsics.checkNotNullExpressionValue(crashes, "activity.getString(R.str…eedback_reason_options_3)");
        reasonList.add(new ReasonType(crashes, false, 2));
        String somethingElse = activity.getString(R.string.something_else);
        Intrinsics.checkNotNullExpressionValue(somethingElse, "activity.getString(R.string.something_else)");
        reasonList.add(new ReasonType(somethingElse, false, 2));
        // isDark is true only when the theme type equals 1; any other value passes false.
        boolean isDark = AppConfig.InstanceHolder.INSTANCE.getThemeType(activity) == 1;
        FeedbackSender feedbackSender = new FeedbackSender();
        // A static assignment, so a later startFeedback call replaces the sender set by an earlier
        // one.
        FeedbackActivity.feedbackHook = feedbackSender;
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("isDark", isDark);
        intent.putExtra("reasonList", reasonList);
        // The adapter travels as a Class object, not an instance, so no configuration state
        // crosses the intent.
        intent.putExtra("adapter", DefaultFeedbackConfig.class);
        activity.startActivityForResult(intent, 601);
    }
}
