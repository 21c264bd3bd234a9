/*
 * Click handler for the dark-mode row that forwards to the theme switch.
 */
package listener;

import android.view.View;

import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * Tapping the dark-mode row of the drawer flips the theme switch, whose listener applies the
 * theme.
 */
public class DarkModeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DarkModeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // performClick toggles the switch and fires its listeners as a real tap would, so the
        // theme logic stays in one place.
        activity.themeSwitch.performClick();
    }
}
