/*
 * Static helpers over one private preferences file that every getter and setter here shares, so a
 * key written by one helper is what its matching getter reads. getString finds its own context
 * through the static AppContextHolder; every other helper needs the caller's context. Every write
 * goes through apply.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.emoji2.text.AppContextHolder;

import com.google.ads.consent.ConsentStatus;

/**
 * The ad, consent and promo settings store: what the promo/config service writes (server_url,
 * updateinfoCode, ad settings, the raw remote config) and what the app records itself (consent
 * status, EEA status, update choices).
 */
public class PrefsHelper {
    public static SharedPreferences getPrefs(Context context) {
        // The framework keeps one SharedPreferences object per file name, so fetching it on every
        // call is cheap.
        return context.getSharedPreferences("ad_config_sp", Context.MODE_PRIVATE);
    }

    /**
     * Reads through the application context held in AppContextHolder; before BaseApp has set it, the default
     * is returned.
     */
    public static String getString(String key, String defaultValue) {
        Context context = AppContextHolder.context;
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getString(key, defaultValue);
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static ConsentStatus getConsentStatus(Context context) {
        // A missing key reads as UNKNOWN's name, which maps back to UNKNOWN.
        String name = getPrefs(context).getString("consent_status", ConsentStatus.UNKNOWN.name());
        try {
            return ConsentStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    public static void setConsentStatus(Context context, ConsentStatus status) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new status.
        getPrefs(context).edit().putString("consent_status", status.name()).apply();
    }

    /**
     * 0 = in the EEA (or location unknown), 1 = outside it, -1 = not asked yet.
     */
    public static int getEeaStatus(Context context) {
        return getPrefs(context).getInt("eea_status", -1);
    }

    public static void setUpdateLaterCount(Context context, int count) {
        getPrefs(context).edit().putInt("update_later_count", count).apply();
    }

    /**
     * 0 = update: the count goes back to 0. 1 = later: the count starts at 1, so the dialog comes
     * back after five more starts.
     */
    public static void onUpdateChoice(Context context, int choice) {
        // Only 1 keeps a count: 0 gives 0, 1 gives 1, and any other value, such as 2, also gives
        // 0.
        setUpdateLaterCount(context, choice == 1 ? 1 : 0);
    }

    /**
     * The remote config JSON as the promo/config service stored it, "" when there is none. A null
     * name reads the main config.
     */
    public static String getRawConfig(Context context, String name) {
        return getPrefs(context).getString(name == null ? "remote_config" : name, "");
    }
}
