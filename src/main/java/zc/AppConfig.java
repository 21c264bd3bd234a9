/*
 * Keeps one process-wide object holding settings that are cached in memory and loaded lazily from
 * the preferences file behind PrefsHelper. Each cached int uses -1 for "not yet read". The first
 * call that has a Context loads the stored value, while a call with a null Context answers from
 * the cache alone. Permission flags are cached per id in a map, and writes update memory before
 * storage.
 */
package zc;

import android.content.Context;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    public Map<Integer, Boolean> permissionCache;
    public int srCount;
    public int themeCache;
    public int themeType;
    public String deviceId;
    public int locationRequest;
    public int pendingState;
    public int slpCount = -1;

    /**
     * The JVM initializes this holder only on first access to INSTANCE, so construction is lazy
     * and happens once.
     */
    public static class InstanceHolder {
        public static final AppConfig INSTANCE = new AppConfig();
    }

    /**
     * Every counter starts at -1 so the getters know to load it from preferences on first use.
     */
    private AppConfig() {
        this.themeType = -1;
        this.themeCache = -1;
        this.locationRequest = -1;
        this.pendingState = -1;
        this.srCount = -1;
    }

    /**
     * Loads the counter once (default 0), then flips it between 0 and 1 on each call; at -2 it
     * stays fixed. Example: a stored 1 becomes 2 % 2 = 0.
     */
    public void advanceSrCount(Context context) {
        if (context != null && this.srCount == -1) {
            this.srCount = PrefsHelper.getIntPref(context, "sr_count", 0);
        }
        if (this.srCount == -1) {
            this.srCount = 0;
        }
        if (this.srCount == -2) {
            return;
        }

        // Alternates the stored counter between 0 and 1
        int nextCount = this.srCount + 1;
        this.srCount = nextCount;
        this.srCount = nextCount % 2;
        // Written with commit, so the new value is on disk before this returns. With no context
        // only the cached value advances.
        if (context != null) {
            PrefsHelper.putIntPrefSync(context, "sr_count", this.srCount);
        }
    }

    /**
     * The result is never negative. themeCache keeps the raw stored value, which may be -2.
     */
    public int getThemeType(Context context) {
        boolean isDarkModeEnabled = false;
        if (context == null) {
             return this.themeType >= 0 ? this.themeType : 0;
        }
        if (this.themeType == -1) {
            this.themeType = PrefsHelper.getIntPref(context, "theme_type", -2);
            this.themeCache = this.themeType;
            if (this.themeType < 0) {
                // No stored theme: follow the system night mode (UI_MODE_NIGHT_MASK == UI_MODE_NIGHT_YES)
                try {
                    isDarkModeEnabled = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                } catch (Exception e) {
                }
                int systemTheme = isDarkModeEnabled ? 1 : 0;
                // With no stored value, dark mode gives 1, while light mode leaves -2, which is
                // returned as 0. Because -2 is not -1, later calls skip both the load and the
                // system check.
                this.themeType = systemTheme == 0 ? this.themeType : systemTheme;
            }
        }
        return this.themeType >= 0 ? this.themeType : 0;
    }

    public boolean wasPermissionRequested(Context context, int permissionId) {
        Boolean cached = getPermissionMap().get(permissionId);
        boolean requestedInMemory = cached != null && cached.booleanValue();
        // With no context only an in-memory record counts; an unloaded id reads as false.
        if (context == null) {
             return requestedInMemory;
        }
        // Each id is read from storage at most once per process, and later calls use the map.
        if (cached == null) {
            String key = "hrc_permission" + permissionId;
            Map<Integer, Boolean> permissionMap = getPermissionMap();
            boolean stored = false;
            // Locks PrefsHelper.class, the monitor its static synchronized methods hold, so this
            // read never overlaps them.
            synchronized (PrefsHelper.class) {
                stored = PrefsHelper.getPrefs(context).getBoolean(key, false);
            }
            permissionMap.put(permissionId, stored);
        }
        return Boolean.TRUE.equals(getPermissionMap().get(permissionId));
    }

    public void setPermissionRequested(Context context, boolean requested, int permissionId) {
        String key = "hrc_permission" + permissionId;
        // The map is updated first, so reads see the new value even though apply writes to disk
        // later.
        getPermissionMap().put(permissionId, requested);
        synchronized (PrefsHelper.class) {
            PrefsHelper.getPrefs(context).edit().putBoolean(key, requested).apply();
        }
    }

    /**
     * Creates the map on first use, so callers never get null.
     */
    public final Map<Integer, Boolean> getPermissionMap() {
        if (this.permissionCache == null) {
            this.permissionCache = new HashMap<>();
        }
        return this.permissionCache;
    }

    /**
     * Only a stored 1 means requested. A missing key loads as 0, and any value other than 1 reads
     * false.
     */
    public boolean isLocationRequested(Context context) {
        if (context == null) {
            return this.locationRequest == 1;
        }
        if (this.locationRequest == -1) {
            this.locationRequest = PrefsHelper.getIntPref(context, "rq_loc", 0);
        }
        return this.locationRequest == 1;
    }
}
