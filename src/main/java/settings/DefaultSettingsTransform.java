/*
 * Builds fixed settings that ignore the JSON and read only the clock.
 */
package settings;

import org.json.JSONObject;

import timing.Clock;

/** Default settings, valid for an hour; the JSON is not read. */
public class DefaultSettingsTransform implements SettingsTransform {
    @Override
    public Settings build(Clock clock, JSONObject json) {
        // At clock 5,000 ms this gives an expiry of 3,605,000 ms and version 0.
        return new Settings(clock.getCurrentTimeMillis() + 3600 * 1000L, 0, 3600);
    }
}
