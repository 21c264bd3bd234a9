/*
 * Supplies the feedback page's texts, computes its submit state and packs the form for sending.
 * getSubmitState and getHintText share the minimum message length of 6. submitFeedback turns the
 * reason checkboxes into a positional JSON array and passes it, with the text and photo URIs, to
 * the hook inside a FeedbackCollector.
 */
package app.feedback3;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.widget.EditText;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

import elvizo.transfer.movetoios.clone.R;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import feedback.FeedbackCollector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

public class FeedbackPageConfigAdapter {

    /**
     * Returns 3 if at least one photo is attached or the text after trim has at least 6
     * characters. Otherwise it returns 2.
     */
    public int getSubmitState(Context context, ArrayList<ReasonType> reasonList, List<? extends Uri> uriList, EditText inputEditText) {
        // These Kotlin intrinsics throw at once on a null argument, naming the parameter.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(reasonList, "reasonList");
        Intrinsics.checkParameterIsNotNull(uriList, "uriList");
        Intrinsics.checkParameterIsNotNull(inputEditText, "inputEditText");
        boolean hasPhotos = !uriList.isEmpty();
        int minMessageLength = 6;
        Editable text = inputEditText.getText();
        Intrinsics.checkExpressionValueIsNotNull(text, "inputEditText.text");
        // Only non-blank content counts: "  hello  " trims to length 5 and fails, while "hello!"
        // has 6 and passes.
        boolean isLengthValid = StringsKt.trim(text).length() >= minMessageLength;
        // Either condition alone is enough. Photos with empty text still give 3.
        return hasPhotos | isLengthValid ? 3 : 2;

    }


    public String getTitleText(Context context) {
        String string = context.getString(R.string.fb_tell_us_your_problem);
        // The check only asserts non-null; its fixed message does not change the result.
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026.fb_tell_us_your_problem)");
        return string;

    }

    /**
     * The hint shows the same minimum of 6 as getSubmitState, so keep the two values in step.
     */
    public String getHintText(Context context) {
        String template = context.getString(R.string.fb_please_tell_more);
        Intrinsics.checkExpressionValueIsNotNull(template, "context.getString(R.string.fb_please_tell_more)");
        // The minimum goes in as the string "6". String.format uses the default locale.
        Object[] args2 = {String.valueOf(6)};
        // Copying a one-element array gives an equal array, so the format receives exactly one
        // argument.
        Object[] args3 = Arrays.copyOf(args2, 1);
        String formattedText = String.format(template, args3);
        Intrinsics.checkExpressionValueIsNotNull(formattedText, "java.lang.String.format(format, *args)");
        return formattedText;

    }

    /**
     * Reads the form state on the calling thread, then hands sending to the hook. callback is not
     * invoked here; it is forwarded into the collector.
     */
    public void submitFeedback(FeedbackActivity activity, ArrayList<ReasonType> reasonList, ArrayList<Uri> uriList, EditText inputEditText, FeedbackHook feedbackHook, Function0<Unit> callback) {
        // Only the two lists are checked up front.
        Intrinsics.checkParameterIsNotNull(reasonList, "reasonList");
        Intrinsics.checkParameterIsNotNull(uriList, "uriList");
        // Each reason becomes 1 or 0 in list order, so the array is positional: three reasons with
        // only the second selected give [0,1,0].
        JSONArray reasonSelectArray = new JSONArray();
        Iterator<ReasonType> it = reasonList.iterator();
        while (it.hasNext()) {
            reasonSelectArray.put(it.next().selected ? 1 : 0);
        }
        // The text is sent untrimmed, even though getSubmitState measured it after trimming.
        String feedbackContent = inputEditText.getText().toString();
        // toString gives compact JSON, e.g. "[0,1,0]", and that string is what the collector
        // receives.
        String reasonSelectData = reasonSelectArray.toString();
        Intrinsics.checkExpressionValueIsNotNull(reasonSelectData, "reasonSelectArray.toString()");
        Intrinsics.checkParameterIsNotNull(feedbackContent, "feedbackContent");
        // The collector gets the photo list, the raw text, the reason array and the callback.
        feedbackHook.sendFeedback(activity, new FeedbackCollector(uriList, activity, feedbackHook, feedbackContent, reasonSelectData, callback));

    }
}
