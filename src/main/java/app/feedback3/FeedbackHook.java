package app.feedback3;

import android.content.Context;

import mail.SendEmailCallback;

/**
 * The feedback page's hook into the app: it gathers the app's diagnostics and starts the send, and
 * may give the page a localised context. FeedbackActivity receives it through its static
 * contextHelper field.
 */
public abstract class FeedbackHook {

    /**
     * Collects the diagnostics and hands them with the support address to the callback.
     */
    public abstract void sendFeedback(Context context, SendEmailCallback sendEmailCallback);

    /**
     * Returns the context the feedback page should use, or null to keep the one it was given.
     */
    public Context wrapContext(Context context) {
        return null;
    }
}
