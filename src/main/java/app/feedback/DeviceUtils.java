/*
 * Static helpers that read device and app facts from Android and fall back instead of failing.
 * Most of them catch every exception and return an empty string, a random id, a default or zero.
 * getDeviceId keeps a generated id in the AppConfig singleton and in the "device_id" preference,
 * so the id stays stable when the system id is empty. getWifiSsid tries the configured networks,
 * then the current connection, then the connectivity extra info, checking each result with
 * isValidSsid. The other methods are independent one-shot lookups.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import zc.AppConfig;
import zc.PrefsHelper;

import elvizo.transfer.movetoios.clone.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {
    public static boolean isActivityAlive(Activity activity) {
        // isFinishing is also checked, because an activity can be finishing before isDestroyed
        // turns true.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    public static <E> boolean isNotEmpty(Collection<E> collection) {
        if (collection == null || collection.size() <= 0) {
            return false;
        }
        return true;
    }

    public static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is required when context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception ignored) {
            try {
                // Falls back to the general settings screen if the app details screen cannot be
                // started. A second failure is ignored.
                Intent settingsIntent = new Intent();
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.setAction("android.settings.SETTINGS");
                context.startActivity(settingsIntent);
            } catch (Exception ignored2) {
            }
        }
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            // A null context makes getContentResolver throw, which is caught here, so execution
            // reaches the fallback below.
            deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(deviceId)) {
            AppConfig appConfig = AppConfig.InstanceHolder.INSTANCE;
            if (context == null) {
                // Without a context nothing can be stored, so each call gets a new random id.
                return UUID.randomUUID().toString();
            }
            // fall back to a stored random id, creating it on first use
            if (TextUtils.isEmpty(appConfig.deviceId) && TextUtils.isEmpty(appConfig.deviceId = PrefsHelper.getStringPref(context, "device_id", ""))) {
                // Reached only when both the cached id and the stored id are empty. The new id is
                // kept in memory and in preferences, so later calls return it.
                PrefsHelper.putStringPref(context, "device_id", appConfig.deviceId = UUID.randomUUID().toString());
            }
            return appConfig.deviceId;
        }
        return deviceId;
    }

    public static boolean isRtlLocale(Context context) {
        Locale locale;
        boolean isRtl;
        try {
            // Configuration.getLocales exists from API 24; older versions read the single locale
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        } catch (Exception ignored) {
            locale = Locale.getDefault();
        }
        // A null locale counts as left-to-right.
        if (locale != null && TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        } else {
            isRtl = false;
        }
        return isRtl;
    }

    public static String getAppVersion(Context context) {
        String version = "";
        try {
            version = context.getString(R.string.debug_version);
            // Joins version_1, the package versionName and debug_version with spaces.
            // debug_version is read first, so a failure in a later step returns debug_version
            // alone, and a failure while reading it returns "".
            version = context.getString(R.string.version_1) + " "
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + " " + version;
        } catch (Exception ignored) {
        }
        return version;
    }

    public static boolean isValidSsid(String ssid) {
        // Rejects empty names, any name containing "unknown ssid" (the platform's "<unknown ssid>"
        // placeholder) and the exact value "0x". A name such as "0x1" passes.
        if (!TextUtils.isEmpty(ssid) && !ssid.contains("unknown ssid") && !TextUtils.equals(ssid, "0x")) {
            return true;
        }
        return false;
    }

    public static String getWifiSsid(Context context) {
        String result = "";
        try {
            // Returns an empty string whenever fine location is not granted.
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            int networkId = connectionInfo.getNetworkId();
            // If more than one configured network matches networkId, the last match is kept.
            Iterator<WifiConfiguration> it = wifiManager.getConfiguredNetworks().iterator();
            String ssid = "";
            while (it.hasNext()) {
                WifiConfiguration wifiConfiguration = it.next();
                if (wifiConfiguration.networkId == networkId) {
                    ssid = wifiConfiguration.SSID;
                }
            }
            if (TextUtils.isEmpty(ssid) || ssid.contains("unknown ssid")) {
                // getSSID is used when no configured network matched or the matched name is
                // unknown.
                ssid = connectionInfo.getSSID();
            }
            if (!TextUtils.isEmpty(ssid) && !ssid.contains("unknown ssid")) {
                // Removes every double quote, so a name wrapped in quotes, such as "Home", becomes
                // Home.
                ssid = ssid.replace("\"", "");
            }
            if (!isValidSsid(ssid)) {
                // On this path only one leading quote and one trailing quote are stripped.
                ssid = ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getExtraInfo();
                if (!TextUtils.isEmpty(ssid)) {
                    if (ssid.startsWith("\"")) {
                        ssid = ssid.substring(1);
                    }
                    if (ssid.endsWith("\"")) {
                        ssid = ssid.substring(0, ssid.length() - 1);
                    }
                }
            }
            if (isValidSsid(ssid)) {
                result = ssid;
            }
            return result;
        } catch (Exception ignored) {
            return result;
        }
    }

    /**
     * The name the user gave the phone (Settings "device_name"), or its maker and model. It starts
     * the service name other phones see during discovery, so colons, which separate its parts, are
     * replaced.
     */
    public static String getDeviceName(Context context) {
        String name = null;
        try {
            name = Settings.Global.getString(context.getContentResolver(), "device_name");
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(name)) {
            name = Build.MODEL;
            // The maker is added only when the model does not already start with it, compared
            // case-sensitively. Maker Foo with model Bar 2 gives "Foo Bar 2", while model "Foo Bar
            // 2" stays as it is.
            if (!TextUtils.isEmpty(Build.MANUFACTURER) && name != null && !name.startsWith(Build.MANUFACTURER)) {
                name = Build.MANUFACTURER + " " + name;
            }
        }
        // Colons become spaces, so "Foo:Bar" becomes "Foo Bar". A null model gives "Android".
        return name == null ? "Android" : name.replace(':', ' ');
    }

    public static float getAvailableStorage() {
        float megabytes;
        try {
            long availableBytes = new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
            // Converts bytes to MiB, so 1,073,741,824 available bytes give 1024.0. Error is caught
            // as well, so any failure reports 0.
            megabytes = (((float) availableBytes) / 1024.0f) / 1024.0f;
        } catch (Exception | Error ignored) {
            megabytes = 0.0f;
        }
        return megabytes;
    }
}
