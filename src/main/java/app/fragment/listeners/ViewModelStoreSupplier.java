/*
 * Kotlin Function0 returning the host activity's ViewModelStore, which makes view models resolved
 * through it activity-scoped rather than tied to the fragment; throws if the fragment is detached.
 */
package app.fragment.listeners;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreSupplier extends Lambda implements Function0 {

    public final Fragment fragment;

    public ViewModelStoreSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        return fragment.requireActivity().getViewModelStore();
    }
}
