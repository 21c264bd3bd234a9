/*
 * Extends the base fragment so that, after views are set up and data is loaded, it asks the ad
 * helper to show an ad tagged with getLogContent while the activity is alive; any failure is
 * printed and ignored.
 */
package app.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.ads.AdDisplayHelper;
import app.feedback.DeviceUtils;

public abstract class LoggingFragment extends ImmersiveFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            FragmentActivity activity = getActivity();
            if (DeviceUtils.isActivityAlive(activity)) {
                AdDisplayHelper.showAdIfAvailable(activity, getLogContent(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
