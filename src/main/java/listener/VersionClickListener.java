/*
 * Counts quick taps on the drawer's version text and launches DebugActivity once enough arrive in
 * a row. The tap count and the last tap time live in this listener instance, so they last as long
 * as the listener does.
 */
package listener;

import android.content.Intent;
import android.view.View;

import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.debug.DebugActivity;
import helper.ActivityHelper;

/**
 * The version text of the drawer: five taps in a row, each within a second of the last, open the
 * debug screen (DebugActivity, from which DebugTransferActivity is reached).
 */
public class VersionClickListener implements View.OnClickListener {
    public static final int TAPS = 5;
    public final MainActivity activity;
    public int tapCount;
    public long lastTapTime;

    public VersionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // A tap within 1000 ms of the previous one extends the run, and a slower tap restarts it
        // at 1. For example, taps at 0, 800, 1500, 2300 and 3000 ms reach 5.
        tapCount = now - lastTapTime <= 1000 ? tapCount + 1 : 1;
        lastTapTime = now;
        if (tapCount >= TAPS) {
            // Clearing the count makes a sixth quick tap start a new run at 1 instead of opening
            // the screen again.
            tapCount = 0;
            ActivityHelper.startActivity(activity, new Intent(activity, DebugActivity.class));
        }
    }
}
