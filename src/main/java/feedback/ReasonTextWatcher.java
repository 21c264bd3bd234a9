/*
 * TextWatcher that reacts only after an edit has been applied.
 */
package feedback;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

/**
 * Refreshes the submit buttons whenever the feedback text changes.
 */
public class ReasonTextWatcher implements TextWatcher {
    public final FeedbackActivity activity;

    public ReasonTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * The before and during hooks stay empty; only the finished text matters here.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, including deletions and pastes, so updateSubmitButtons must stay
        // cheap.
        activity.updateSubmitButtons();
    }
}
