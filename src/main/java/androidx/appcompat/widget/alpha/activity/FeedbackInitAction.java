package androidx.appcompat.widget.alpha.activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.reflect.KProperty;

public final class FeedbackInitAction extends Lambda<Unit> implements Function0<Unit> {
    public final FeedbackActivity owner;
    
    public FeedbackInitAction(final FeedbackActivity feedbackInitHolder) {
        super(0);
        this.owner = feedbackInitHolder;
    }
    
    @Override
    public Unit invoke() {
        final FeedbackActivity activity = this.owner;
        final KProperty[] propertyRefs = new KProperty[0];
        // Function0 must return a value, so Unit is returned; refreshing the submit buttons is the
        // only effect.
        activity.updateSubmitButtons();
        return Unit.INSTANCE;
    }
}
