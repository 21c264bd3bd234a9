package androidx.appcompat.widget.alpha.activity;

import kotlin.Unit;

import functions.Function0;

import jvm.Lambda;

import reflect.KProperty;

public final class FeedbackInitAction extends Lambda implements Function0 {
    public final FeedbackInitHolder owner;
    
    public FeedbackInitAction(final FeedbackInitHolder feedbackInitHolder) {
        super(0);
        this.owner = feedbackInitHolder;
    }
    
    @Override
    public Object invoke() {
        final FeedbackActivity activity = this.owner.activity;
        final KProperty[] propertyRefs = FeedbackActivity.propertyRefs;
        // Function0 must return a value, so Unit is returned; refreshing the submit buttons is the
        // only effect.
        activity.updateSubmitButtons();
        return Unit.INSTANCE;
    }
}
