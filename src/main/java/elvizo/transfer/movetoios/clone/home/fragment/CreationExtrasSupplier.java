/*
 * Supplies the hosting activity's default view-model creation extras when invoked, so a view model
 * built with it gets the activity's extras rather than the fragment's.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasSupplier extends Lambda implements Function0 {
    public final Fragment fragment;

    @Override
    public Object invoke() {
        return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    }

    public CreationExtrasSupplier(Function0 producer, Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
