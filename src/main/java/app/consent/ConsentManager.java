/*
 * Runs consent, background refresh and update prompting from the launching activity, and offers
 * cached mute and ad-personalization flags plus a policy screen launcher. initialize writes
 * request settings to preferences and may start DownloadService. It asks the consent SDK for the
 * location while no EEA status is stored, then decides from stored JSON whether to show an update
 * dialog. State is shared through static fields, which keep cached results until they are reset,
 * and through preferences that ConsentUpdateListener also writes.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import app.ui.dialog.UpdateDialogHelper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import elvizo.transfer.movetoios.clone.R;

import app.logging.EventLogger;

import java.util.Locale;

import policy.PolicyInfo;
import app.prefs.PrefsHelper;

import ltd.sd.common.core.activity.PolicyActivity;
import ltd.sd.common.core.service.DownloadService;

import org.json.JSONObject;

public class ConsentManager {

    /**
     * Reset to false at the start of initialize and passed to the update dialog as its
     * versionChecked argument.
     */
    public static boolean updateChecked = false;

    /**
     * -1 means not read yet; isNonPersonalized sets it once to 0 or 1 and reuses it, so later
     * consent changes go unseen while it holds a value.
     */
    public static int nonPersonalizedStatus = -1;

    public static int muteStatus = -1;// 0 - disabled, 1 - enabled

    public static PolicyInfo policyInfo;

    /**
     * Settings for initialize: serverUrl must be non-null because equals is called on it, and an
     * empty admobPubId makes initialize throw.
     */
    public static class PromoterParams {
        public String serverUrl;
        public String admobPubId;
    }

    public static boolean requestSent = false;

    public static void initialize(Activity activity, PromoterParams promoterParams) {
        Context context = activity.getApplicationContext();
        requestSent = false;
        // An empty serverUrl keeps whatever server_url was stored earlier.
        if (!promoterParams.serverUrl.equals("")) {
            PrefsHelper.getPrefs(context).edit().putString("server_url", promoterParams.serverUrl).apply();
        }
        PrefsHelper.getPrefs(context).edit().putInt("request_version", 2).apply();
        PrefsHelper.getPrefs(context).edit().putString("extends_request_data", null).apply();
        updateChecked = false;
        boolean versionChanged = false;
        try {
            // A nonzero stored version code is cleared to 0 and counts as a version change, which
            // starts the service below whatever the interval.
            int lastVersion = PrefsHelper.getPrefs(context).getInt("app_version_code", 0);
            if (lastVersion != 0) {
                PrefsHelper.getPrefs(context).edit().putInt("app_version_code", 0).apply();
                versionChanged = true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            long now = System.currentTimeMillis();
            long lastPostTime = PrefsHelper.getPrefs(context).getLong("last_post_time", 0L);
            // The interval is in days, and multiplying by a long constant avoids int overflow. The
            // default 5 gives 432,000,000 ms. With no last_post_time (0), the service starts.
            long nextUpdateTime = lastPostTime + (PrefsHelper.getPrefs(context).getInt("update_interval", 5) * DateUtils.DAY_IN_MILLIS);
            if (now - nextUpdateTime > 0 || versionChanged) {
                Intent serviceIntent = new Intent(context, DownloadService.class);
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These checks come after the preference writes and the service start, so those effects
        // remain even when an IllegalArgumentException is thrown.
        if (TextUtils.isEmpty(promoterParams.admobPubId)) {
            throw new IllegalArgumentException("Please set main admob_pub_id in PromoterParams.");
        }
        if (context.getResources().getInteger(R.integer.build_time) == 0) {
            throw new IllegalArgumentException("Please set build_time in app build.gradle.");
        }
        String publisherId = promoterParams.admobPubId;
        try {
            // The SDK request runs only while getEeaStatus reports -1, and ConsentUpdateListener
            // stores the answer under eea_status. Errors are logged, not thrown, so update
            // handling still runs.
            if (PrefsHelper.getEeaStatus(context) == -1) {
                EventLogger.getLogger().log(context, "Consent:request");
                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                String[] publisherIds = {publisherId};
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(context));
            }

        } catch (Throwable e) {
            EventLogger.getLogger().logError(context, e);
        }
        {
            UpdateDialogHelper updateHelper = new UpdateDialogHelper();

            boolean versionChecked = updateChecked;
            final String updateinfoCode;
            // The prompt is considered at a later count of 0 or 6. Any other count below 7 is
            // raised by one per call, so from 1 it takes five calls to reach 6, and at 7 or more
            // nothing happens.
            int laterCount = PrefsHelper.getPrefs(activity).getInt("update_later_count", 0);
            if (laterCount == 0 || laterCount == 6) {
                updateinfoCode = PrefsHelper.getPrefs(activity).getString("updateinfoCode", "");
                if (updateinfoCode != null && !updateinfoCode.equals("")) {
                    try {
                        JSONObject updateJson = new JSONObject(updateinfoCode);
                        // Below Android 11 the JSON must name a package, and if the package
                        // manager finds it, initialize returns without a dialog. A missing package
                        // key throws a JSONException that the outer catch logs.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            String installPackageId = updateJson.getString("package");
                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = activity.getPackageManager().getPackageInfo(installPackageId, PackageManager.MATCH_UNINSTALLED_PACKAGES);
                            } catch (Throwable ignored) {
                            }
                            boolean installed = false;
                            if (packageInfo != null) {
                                installed = true;
                            } else {
                                Log.e("AppUtils", "No:" + installPackageId);
                            }
                            if (installed) {
                                return;
                            }
                        }
                        int type = updateJson.getInt("type");
                        // Only types 1 and 3 prompt, and only when update_ver is above the stored
                        // update_version (default 0): 4 against a stored 3 shows the dialog, 3
                        // against 3 does not. Missing url, info or title become empty strings.
                        if (type == 1 || type == 3) {
                            int serverVersion = updateJson.getInt("update_ver");
                            if (serverVersion > PrefsHelper.getPrefs(activity).getInt("update_version", 0)) {
                                String marketUrl = updateJson.optString("url_market");
                                String updateInfo = updateJson.optString("info");
                                String updateTitle = updateJson.optString("title");
                                updateHelper.showUpdateDialog(activity, marketUrl, updateTitle, updateInfo, serverVersion, versionChecked);
                            }
                        }
                    } catch (Throwable e) {
                        EventLogger.getLogger().logError(activity, e);
                    }
                }
            } else if (laterCount < 7) {
                int counter = laterCount + 1;
                PrefsHelper.setUpdateLaterCount(activity, counter);
            }
        }
    }

    public static boolean isMuted(Context context) {
        if (muteStatus == -1) {
            // True when mute_voice is set or the isMuted int equals 1. The result is cached, so
            // changes to either setting are ignored until muteStatus is set back to -1.
            boolean isMuted = PrefsHelper.getPrefs(context).getBoolean("mute_voice", false) || PrefsHelper.getIntPref(context, "isMuted", 0) == 1;
            muteStatus = isMuted ? 1 : 0;
        }
        return muteStatus == 1;
    }

    //==============================================================================================
    // PRIVACY POLICY
    //==============================================================================================
    public static void openPolicy(Context from, String appName, int customColor, String email) {
        Intent policy = new Intent(from, PolicyActivity.class);
        String url;
        // An EEA status of 0 picks the EU policy page and any other value the general one.
        // getLocaleQuery's suffix is then added, and the page opens in PolicyActivity with dark
        // mode off.
        if (PrefsHelper.getEeaStatus(from) == 0) {
            url = "https://app-policy.example/eu_privacypolicy.html";
        } else {
            url = "https://app-policy.example/privacypolicy.html";
        }
        url = url + getLocaleQuery(from);
        policy.putExtra("url", url);
        policy.putExtra("color", customColor);
        policy.putExtra("email", email);
        policy.putExtra("title", appName);
        policy.putExtra("dark", false);
        from.startActivity(policy);
        EventLogger.getLogger().log(from, "Consent: open Policy Activity");
    }

    public static boolean isNonPersonalized(Context context) {
        if (nonPersonalizedStatus == -1) {
            nonPersonalizedStatus = (PrefsHelper.getConsentStatus(context) == ConsentStatus.NON_PERSONALIZED) ? 1 : 0;
        }
        return nonPersonalizedStatus == 1;
    }

    /**
     * Builds the language query for the policy URL: "?lang=en_US" for English in the US,
     * "?lang=en" when the country is empty, and an empty string when the locale or its language is
     * missing.
     */
    public static String getLocaleQuery(Context context) {
        String param = "";
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null) {
            String lang = locale.getLanguage();
            if (!TextUtils.isEmpty(lang)) {
                String country = locale.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    lang = lang + "_" + country;
                }
                param = "?lang=" + lang;
            }
        }
        return param;
    }


}
