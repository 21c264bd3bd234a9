/*
 * Dialog button handler that, for whichever button fires it, builds an ACTION_VIEW intent from the
 * stored URL string. It starts that intent from the stored activity through ActivityHelper.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import helper.ActivityHelper;

/**
 * A dialog button that opens the given URL (for example the app's store page).
 */
public class UrlOpenListener implements DialogInterface.OnClickListener {
    public final String url;
    public final Activity activity;

    public UrlOpenListener(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uri.parse does not check the string, so what opens depends on which apps can handle the
        // resulting URI.
        ActivityHelper.startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
