/*
 * Click handler for the drawer's rate row. It closes all drawers of the stored MainActivity, then
 * has RateDialogHelper show the rate dialog on that activity.
 */
package listener;

import android.view.View;

import app.feedback.RateDialogHelper;
import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * The drawer's "Rate us" row closes the drawer and shows the rate dialog.
 */
public class RateUsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateUsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawers();
        RateDialogHelper.showRateDialog(activity);
    }
}
