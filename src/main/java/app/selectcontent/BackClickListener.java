/*
 * Debounced back button for the content-selection screen. It cancels pending loads and resets the
 * shared transfer session, then leaves the screen if the activity is still alive.
 */
package app.selectcontent;

import android.view.View;

import androidx.activity.ComponentActivity;

import app.feedback.DeviceUtils;

import app.base.DebouncedClickListener;

import app.transfer.TransferSession;

import elvizo.transfer.movetoios.clone.home.fragment.content.SelectContentFragment;

public class BackClickListener extends DebouncedClickListener {
    public final SelectContentFragment fragment;

    public BackClickListener(SelectContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Loads are cancelled and the session is reset before the back press.
        fragment.viewModel.cancelAllLoads();
        TransferSession.SessionHolder.instance.reset();
        ComponentActivity activity = fragment.getActivity();
        // The back press is skipped unless DeviceUtils reports the activity alive.
        if (DeviceUtils.isActivityAlive(activity)) activity.onBackPressed();
    }
}
