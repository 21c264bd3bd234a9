/*
 * Receives taps through DebouncedClickListener's onDebouncedClick and leaves the picker through
 * the host activity's back handling, adding no selection work of its own.
 */
package contact;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.base.DebouncedClickListener;
import app.feedback.DeviceUtils;

import elvizo.transfer.movetoios.clone.home.fragment.contact.SelectContactFragment;

/**
 * Back arrow of the contact picker: the selection was already handed over on each change, so it
 * only leaves the page (MainActivity pops select_contact).
 */
public class BackClickListener extends DebouncedClickListener {
    public final SelectContactFragment fragment;

    public BackClickListener(SelectContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        // The back call is made only when DeviceUtils.isActivityAlive accepts the activity, which
        // is null once the fragment is detached.
        if (DeviceUtils.isActivityAlive(activity)) {
            activity.onBackPressed();
        }
    }
}
