/*
 * Reads one switch from the stored preferences.
 */
package feature;

import android.content.Context;

import app.prefs.PrefsHelper;

/**
 * Switches from the stored remote settings. isRateDisabled is true when the remote settings turn the
 * rating prompt off ("rate_enable" = "false"), which hides "Rate us" in the drawer.
 */
public class FeatureFlags {
    public static boolean isRateDisabled(Context context) {
        try {
            // A missing key defaults to "true"; only the exact value "false" disables rating, and
            // any read error returns false.
            return "false".equals(PrefsHelper.getPrefs(context).getString("rate_enable", "true"));
        } catch (Exception e) {
            return false;
        }
    }
}
