/*
 * Base fragment that registers a BackPressCallback with the activity's back dispatcher on each
 * attach, but only when the subclass answers true from handlesBackPress.
 */
package app.base;

import android.content.Context;

import androidx.activity.OnBackPressedCallback;

public abstract class BackHandlingFragment extends LoggingFragment {

    public OnBackPressedCallback backCallback;

    /**
     * Asked on every attach, so its answer may differ between attachments.
     */
    public abstract boolean handlesBackPress();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is created once and registered with this fragment as lifecycle owner, so
        // the dispatcher drops it when the fragment is destroyed.
        if (handlesBackPress()) {
            // The null check makes every attach reuse the same callback instance.
            if (backCallback == null) {
                backCallback = new BackPressCallback(this, true);
            }
            requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
        }
    }

}
