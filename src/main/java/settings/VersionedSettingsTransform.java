/*
 * Builds settings from JSON, filling in missing fields: cache_duration defaults to 3600 s and
 * settings_version to 3.
 */
package settings;

import org.json.JSONObject;

import timing.Clock;

/** Settings of version 3: the cache duration (seconds) sets when they expire. */
public class VersionedSettingsTransform implements SettingsTransform {
    @Override
    public Settings build(Clock clock, JSONObject json) {
        int cacheDuration = json.optInt("cache_duration", 3600);
        // An explicit expires_at is used as given. Otherwise the expiry is now plus the cache
        // duration: now at 1,000 ms with cache_duration 60 gives 61,000 ms. The 1000L keeps the
        // product a long.
        long expiresAt = json.has("expires_at")
                ? json.optLong("expires_at") : clock.getCurrentTimeMillis() + cacheDuration * 1000L;
        return new Settings(expiresAt, json.optInt("settings_version", 3), cacheDuration);
    }
}
