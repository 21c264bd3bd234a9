/*
 * On a tap, pushes the current selection with notifySelectChanged, then leaves the picker through
 * the activity's back handling.
 */
package contact;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.base.DebouncedClickListener;
import app.feedback.DeviceUtils;

import elvizo.transfer.movetoios.clone.home.fragment.contact.SelectContactFragment;

/**
 * "Done (n)": the selection is sent once more to the view model, then the picker closes.
 */
public class DoneClickListener extends DebouncedClickListener {
    public final SelectContactFragment fragment;

    public DoneClickListener(SelectContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        // This runs unconditionally before the alive check, so the selection is delivered even
        // when the activity can no longer go back.
        fragment.notifySelectChanged();
        FragmentActivity activity = fragment.getActivity();
        if (DeviceUtils.isActivityAlive(activity)) {
            activity.onBackPressed();
        }
    }
}
