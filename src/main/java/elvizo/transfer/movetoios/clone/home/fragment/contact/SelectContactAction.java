/*
 * A no-argument function object that, when invoked, refreshes the contact fragment in a fixed
 * order: it updates the title and done state, then the select-all state, then notifies that the
 * selection changed, and returns Unit.
 */
package elvizo.transfer.movetoios.clone.home.fragment.contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SelectContactAction extends Lambda implements Function0 {

    public final SelectContactFragment fragment;

    public SelectContactAction(SelectContactFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        this.fragment.updateTitleAndDone();
        this.fragment.updateSelectAllState();
        this.fragment.notifySelectChanged();
        return Unit.INSTANCE;
    }
}
