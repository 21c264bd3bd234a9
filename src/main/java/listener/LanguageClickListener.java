/*
 * Click handler for the drawer's language row. After closing the drawers of the stored
 * MainActivity, it uses the shared NavigationHelper instance to navigate with a slide to the
 * select_language destination.
 */
package listener;

import android.view.View;

import app.feedback.NavigationHelper;
import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * The drawer's language row closes the drawer and opens the language screen.
 */
public class LanguageClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public LanguageClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawers();
        NavigationHelper.NavigationHelperHolder.instance.navigateWithSlide(activity, R.id.select_language);
    }
}
