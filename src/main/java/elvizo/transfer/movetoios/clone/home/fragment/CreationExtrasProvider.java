/*
 * Supplies view-model creation extras from the fragment's host activity, for an activity-scoped
 * view model lazy. Each invoke reads the activity again.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    public final Fragment fragment;

    // The extras producer argument is not used.
    public CreationExtrasProvider(Function0<?> extrasProducer, Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final CreationExtras invoke() {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}
