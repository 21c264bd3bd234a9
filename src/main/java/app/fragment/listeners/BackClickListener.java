/*
 * Handles a debounced tap on a back control in LanguageFragment by passing it to the host
 * activity's back handling.
 */
package app.fragment.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import app.base.DebouncedClickListener;
import app.feedback.DeviceUtils;
import elvizo.transfer.movetoios.clone.home.fragment.LanguageFragment;

/**
 * Goes back when clicked, but only while the host activity passes DeviceUtils.isActivityAlive.
 */
public class BackClickListener extends DebouncedClickListener {

    public final LanguageFragment languageFragment;

    public BackClickListener(LanguageFragment fragment) {
        languageFragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        // The activity is looked up at click time rather than stored, so a click after the
        // fragment is detached is screened by the liveness check.
        ComponentActivity activity = languageFragment.getActivity();
        if (DeviceUtils.isActivityAlive(activity)) {
            activity.onBackPressed();
        }
    }
}
