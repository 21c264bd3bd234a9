/*
 * Size gate for attaching one more photo, packaged as a Kotlin Function0 so a caller can hand it
 * to a background runner; the result reaches the caller only through callback.
 */
package feedback;

import android.net.Uri;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

import app.feedback2.FeedbackHelper;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Runs on a worker thread: checks that the attached photos plus the new one stay under 20 MB and
 * hands the answer to the callback on the UI thread, since the callback touches views.
 */
public final class ImageCheckTask implements Function0<Unit> {
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    public static final int LIMIT_BYTES = 20 * 1024 * 1024;

    public final FeedbackActivity activity;
    public final ArrayList<Uri> current;
    public final Uri added;
    public final Function1<? super Boolean, Unit> callback;

    public ImageCheckTask(FeedbackActivity activity, ArrayList<Uri> current, Uri added, Function1<? super Boolean, Unit> callback) {
        this.activity = activity;
        this.current = current;
        this.added = added;
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        // The check finishes before anything is posted, so the UI thread only receives the final
        // answer, captured here as a final local for the inner Runnable.
        final boolean accepted = FeedbackHelper.hasEnoughSpace(activity, current, added, LIMIT_BYTES);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.invoke(accepted);
            }
        });
        // Unit only satisfies Function0; the real result travels through the callback.
        return Unit.INSTANCE;
    }
}
