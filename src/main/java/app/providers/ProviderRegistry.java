/*
 * Holds the settings provider given at construction and a mutable HashMap of ProviderConfig
 * entries keyed by string, which starts empty.
 */
package app.providers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import config.ProviderConfig;

import inject.InstanceProvider;

import settings.SettingsData;

public class ProviderRegistry {
    public final InstanceProvider<SettingsData> settingsProvider;

    public final Map<String, ProviderConfig> providers = new HashMap<>();

    public ProviderRegistry(Context context, InstanceProvider<SettingsData> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }
}
