/*
 * Wraps FeedbackActivity's submit-button refresh as a Kotlin no-argument function object that can
 * be handed to Kotlin code.
 */
package androidx.appcompat.widget.alpha.activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SelectionChangedAction extends Lambda<Unit> implements Function0<Unit> {
    public final FeedbackActivity owner;
    
    public SelectionChangedAction(final FeedbackActivity activity) {
        // super(0) records the lambda's arity, matching Function0's zero parameters.
        super(0);
        this.owner = activity;
    }
    
    @Override
    public Unit invoke() {
        // Function0 must return a value, so Unit is returned; refreshing the submit buttons is the
        // only effect.
        this.owner.updateSubmitButtons();
        return Unit.INSTANCE;
    }
}
