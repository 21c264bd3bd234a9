/*
 * Abstract link between the feedback page and the app. Only sendFeedback has to be implemented;
 * wrapBaseContext is optional.
 */
package app.feedback3;

import android.content.Context;

import mail.SendEmailCallback;

/**
 * The feedback page's hook into the app: it gathers the app's diagnostics and starts the send, and
 * may give the page a localised context. FeedbackActivity receives it through its static
 * feedbackHook field.
 */
public abstract class FeedbackHook {

    /**
     * Sends the feedback: collects the diagnostics and hands them with the support address to
     * the callback.
     */
    public abstract void sendFeedback(Context context, SendEmailCallback sendEmailCallback);

    /**
     * Wraps the feedback page's base context: returns the context it should use, or null to keep
     * the one it was given.
     */
    public Context wrapBaseContext(Context context) {
        // The default null leaves the page's context unchanged, so subclasses override this only
        // to supply a localised context.
        return null;
    }
}
