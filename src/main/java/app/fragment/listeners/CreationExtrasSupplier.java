/*
 * Kotlin Function0 that, when invoked, returns the host activity's default ViewModel creation
 * extras; MediaFolderFragment passes it to createViewModelLazy.
 */
package app.fragment.listeners;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasSupplier extends Lambda implements Function0 {

    public final Fragment fragment;

    public CreationExtrasSupplier(Function0 extrasProd, Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        return fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}
