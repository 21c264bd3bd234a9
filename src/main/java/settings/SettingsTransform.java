/*
 * Contract that turns a clock and a settings JSON object into Settings, and may throw
 * JSONException.
 */
package settings;

import org.json.JSONException;
import org.json.JSONObject;

import timing.Clock;

/** Builds settings from the settings JSON. */
public interface SettingsTransform {
    Settings build(Clock clock, JSONObject json) throws JSONException;
}
