package app.coroutines;

import kotlinx.coroutines.internal.Symbol;

import elvizo.transfer.movetoios.clone.R;

import app.runtime.FlagValueHolder;

import app.supply.ValueSupplier;
import app.supply.SharedResources;
import app.supply.ResourcesHolder;

import app.jobs.EmptyState;
import app.jobs.StateBox;

public final class CompletionStates implements ValueSupplier {

    /**
     * Order matters, because each attribute's index in this array is its position.
     */
    public static final int[] CARD_VIEW_ATTRS = {android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop};
    public static final CompletionStates INSTANCE = new CompletionStates();
    /**
     * Each marker is a single shared instance, created once at class load.
     */
    public static final Symbol COMPLETING_ALREADY_MARKER = new Symbol("COMPLETING_ALREADY");
    public static final Symbol COMPLETING_WAITING_CHILDREN_MARKER = new Symbol("COMPLETING_WAITING_CHILDREN");
    public static final Symbol COMPLETING_RETRY_MARKER = new Symbol("COMPLETING_RETRY");
    public static final Symbol TOO_LATE_TO_CANCEL_MARKER = new Symbol("TOO_LATE_TO_CANCEL");
    public static final Symbol SEALED_MARKER = new Symbol("SEALED");
    /**
     * Shared result instances, so no new EmptyState is built per call.
     */
    public static final EmptyState FALSE_RESULT = new EmptyState(false);
    public static final EmptyState TRUE_RESULT = new EmptyState(true);

    /**
     * Returns the boxed state when state is a StateBox holding a non-null state. Otherwise it
     * returns state itself, null included.
     */
    public static Object unwrap(Object state) {
        StateBox stateBox = state instanceof StateBox ? (StateBox) state : null;
        return (stateBox == null || stateBox.state == null) ? state : stateBox.state;
    }

    @Override
    public Object get() {
        // reading the field makes sure ResourcesHolder is initialised first
        SharedResources resources = ResourcesHolder.resources;
        return FlagValueHolder.instance.get().getValue();
    }

}
