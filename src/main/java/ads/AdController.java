/*
 * Keeps one lazily created AdController whose methods read ad settings from PrefsHelper's
 * preferences on every call.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.PrefsHelper;

/**
 * The ads switch and the splash ad timeout, both from the stored remote settings. Ads are on
 * unless "ad_enable" is "false"; the timeout stays -1 (caller's default) unless
 * "splash_ad_timeout" holds a number of milliseconds.
 */
public class AdController {
    private static AdController instance;

    public long timeout = -1;

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public boolean isEnabled(Context context) {
        return !"false".equals(PrefsHelper.getPrefs(context).getString("ad_enable", "true"));
    }

    public void loadTimeout(Context context) {
        String value = PrefsHelper.getPrefs(context).getString("splash_ad_timeout", "");
        // isDigitsOnly rejects signs and decimals, so "-5" or "1.5" leave timeout unchanged; an
        // empty or non-numeric value never resets it to -1.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            timeout = Long.parseLong(value);
        }
    }
}
