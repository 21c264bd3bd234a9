package app.base;

import androidx.activity.OnBackPressedCallback;

/**
 * Enabled or not from construction according to defaultState; while enabled it swallows back
 * presses.
 */
public class BackPressCallback extends OnBackPressedCallback {

    public BackPressCallback(BackHandlingFragment backHandlingFragment, boolean defaultState) {
        super(defaultState);
    }

    // Consumes the back press without doing anything.
    @Override
    public void handleOnBackPressed() {
    }

}
