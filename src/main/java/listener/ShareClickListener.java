/*
 * Builds a plain-text ACTION_SEND intent whose subject is the app name and whose text is the
 * share_text string followed by a store page address. The intent is launched through
 * ActivityHelper, wrapped in a system chooser titled with the share string.
 */
package listener;

import android.content.Intent;
import android.view.View;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import helper.ActivityHelper;

/**
 * The drawer's share row sends a text with the app's store link through the system chooser.
 */
public class ShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The address ends with getPackageName(), so the shared link always names the installed
        // application id rather than a fixed one.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        ActivityHelper.startActivity(activity, Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
