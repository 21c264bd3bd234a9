/*
 * Handles a tap by routing it through the host activity's back handling, exactly as a back key
 * press would.
 */
package clicks;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The back arrow of the media preview: leaves the screen as the system back key would.
 */
public class CloseClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final int kind;

    public CloseClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // getActivity() is null once the fragment is detached, and the tap is then ignored.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
