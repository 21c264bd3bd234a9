/*
 * Debounced click handler for the home screen's permission button. Clicks first pass through
 * DebouncedClickListener, and only then does onDebouncedClick reach MainActivity through the
 * fragment's host.
 */
package app.fragment.listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.base.DebouncedClickListener;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.fragment.SelectConnectFragment;

/**
 * The home screen's permission button: shows the content dialog of MainActivity when clicked.
 */
public class PermissionButtonClickListener extends DebouncedClickListener {

    public final SelectConnectFragment selectConnectFragment;

    public PermissionButtonClickListener(SelectConnectFragment fragment) {
        selectConnectFragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        // The host is read at click time rather than stored, so the handler follows the fragment's
        // current activity. A null here means the fragment is not attached.
        FragmentActivity activity = selectConnectFragment.getActivity();
        // A null activity fails instanceof, so a detached fragment or another host is ignored.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showContentDialog(null);
        }
    }
}
