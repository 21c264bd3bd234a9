/*
 * Wraps one private SharedPreferences file in static helpers, each synchronized on the class,
 * which AppConfig also locks around its own direct reads and writes. Getters return the given
 * default for a missing key.
 */
package zc;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static synchronized SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("bobytracker_sp", Context.MODE_PRIVATE);
    }

    public static synchronized void putIntPref(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * commit writes to disk before returning, while the apply used by the other setters returns
     * before the write finishes.
     */
    public static synchronized void putIntPrefSync(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static synchronized int getIntPref(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static synchronized void putStringPref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static synchronized String getStringPref(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }
}
