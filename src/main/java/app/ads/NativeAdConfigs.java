/*
 * Builds the candidate sources for a native ad slot and appends them to the list the caller passes
 * in. It creates AdMob native and banner sources, each tagged h, m or r, plus one source from
 * another provider. It then chooses an ordering string, a JSON array of names, taken from the AD_B
 * entry of the stored raw config or, failing that, from a built-in default list. That string and
 * the sources are handed to AdSourceSorter.sort before the sources are added to adSourceList,
 * which is also returned.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.AdUnitOptions;

import elvizo.transfer.movetoios.clone.R;

import java.util.ArrayList;
import java.util.Random;

import adrequest.AdRequestList;

import k7.AdSourceSorter;

import hc.AdSource;

import ads.admob.AdmobProvider;

import rc.OtherProvider;

import app.navigation.NavHelper;

import app.prefs.PrefsHelper;

import ads.AdHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeAdConfigs extends AdHolder {
    public static NativeAdConfigs instance;

    public AdRequestList buildAdSources(Context context, AdRequestList adSourceList) {
        String adMediation;
        AdUnitOptions options;
        // Both arguments are the same literal, so adMediation always starts as "" and the config
        // branch below always runs.
        if (TextUtils.equals("[]", "[]")) {
            adMediation = "";
        } else {
            adMediation = "[]";
        }
        ArrayList sources = new ArrayList<>();
        String adUnitId;
        String nativeTag;

        String bannerTag;

        // Each of these checks tests a non-empty literal, so all six AdMob sources are always
        // added in this fixed order.
        if (!TextUtils.isEmpty("ca-app-pub-0000000000000000/0000000001")) {
            adUnitId = "ca-app-pub-0000000000000000/0000000001";
            nativeTag = "h";
            options = new AdUnitOptions(adUnitId);
            // Native sources get the layout id in their extras. The banner sources added further
            // down do not.
            options.extras.putInt("layout_id", R.layout.ad_native_banner_layout);
            options.extras.putString("adh_id", adUnitId);
            options.extras.putString("ads_id", adUnitId);
            sources.add(new AdSource(AdmobProvider.NATIVE, nativeTag, options));
        }
        if (!TextUtils.isEmpty("ca-app-pub-0000000000000000/0000000002")) {
            adUnitId = "ca-app-pub-0000000000000000/0000000002";
            nativeTag = "m";
            options = new AdUnitOptions(adUnitId);
            options.extras.putInt("layout_id", R.layout.ad_native_banner_layout);
            options.extras.putString("adh_id", adUnitId);
            options.extras.putString("ads_id", adUnitId);
            sources.add(new AdSource(AdmobProvider.NATIVE, nativeTag, options));
        }
        if (!TextUtils.isEmpty("ca-app-pub-0000000000000000/0000000003")) {
            adUnitId = "ca-app-pub-0000000000000000/0000000003";
            nativeTag = "r";
            options = new AdUnitOptions(adUnitId);
            options.extras.putInt("layout_id", R.layout.ad_native_banner_layout);
            options.extras.putString("adh_id", adUnitId);
            options.extras.putString("ads_id", adUnitId);
            sources.add(new AdSource(AdmobProvider.NATIVE, nativeTag, options));
        }
        if (!TextUtils.isEmpty("ca-app-pub-0000000000000000/0000000004")) {
            adUnitId = "ca-app-pub-0000000000000000/0000000004";
            bannerTag = "h";
            options = new AdUnitOptions(adUnitId);
            options.extras.putString("adh_id", adUnitId);
            options.extras.putString("ads_id", adUnitId);
            sources.add(new AdSource(AdmobProvider.BANNER, bannerTag, options));
        }
        if (!TextUtils.isEmpty("ca-app-pub-0000000000000000/0000000005")) {
            adUnitId = "ca-app-pub-0000000000000000/0000000005";
            bannerTag = "m";
            options = new AdUnitOptions(adUnitId);
            options.extras.putString("adh_id", adUnitId);
            options.extras.putString("ads_id", adUnitId);
            sources.add(new AdSource(AdmobProvider.BANNER, bannerTag, options));
        }
        if (!TextUtils.isEmpty("ca-app-pub-0000000000000000/0000000006")) {
            adUnitId = "ca-app-pub-0000000000000000/0000000006";
            bannerTag = "r";
            options = new AdUnitOptions(adUnitId);
            options.extras.putString("adh_id", adUnitId);
            options.extras.putString("ads_id", adUnitId);
            sources.add(new AdSource(AdmobProvider.BANNER, bannerTag, options));
        }
        // The non-AdMob native source has an empty unit id, tag "n", and is always added last
        // before sorting.
        options = new AdUnitOptions("");
        options.extras.putInt("layout_id", R.layout.ad_native_banner_layout);
        sources.add(new AdSource(OtherProvider.NATIVE, "n", options));
        if (TextUtils.isEmpty(adMediation)) {
            // An expired build drops every source. The ordering string is still computed, but
            // nothing from this method is added to adSourceList.
            if (NavHelper.isBuildExpired(context)) {
                sources.clear();
            }
            String fetchedValue = PrefsHelper.getRawConfig(context, null);
            boolean hasRemoteConfig = false;
            if (!fetchedValue.equals("")) {
                try {
                    JSONObject json = new JSONObject(fetchedValue);
                    if (json.has("AD_B")) {
                        // AD_B holds a JSON array encoded as a string, so it is parsed a second
                        // time. If it is not a valid array, the outer catch leaves hasRemoteConfig
                        // false and the defaults are used.
                        JSONArray configArray = new JSONArray(json.getString("AD_B"));
                        JSONArray keptItems = new JSONArray();
                        for (int i = 0; i < configArray.length(); i++) {
                            try {
                                // An item whose percent is not a number, or that has nothing after
                                // the colon, throws here. That one item is dropped and the loop
                                // continues with the rest.
                                String item = configArray.getString(i);
                                // "name:percent" entries are kept with the given probability
                                if (item.contains(":")) {
                                    String[] parts = TextUtils.split(item, ":");
                                    int percentage = Integer.parseInt(parts[1].trim());
                                    Random random = new Random();
                                    // nextInt(100)+1 runs from 1 to 100, and the item survives
                                    // when the draw is at or below the percentage. So "vk:30" is
                                    // kept as "vk" in about 30% of calls, ":0" never and ":100"
                                    // always. A new Random is created for each item.
                                    if (random.nextInt(100) + 1 > percentage) {
                                        continue;
                                    }
                                    item = parts[0].trim();
                                }
                                keptItems.put(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Even an empty kept list "[]" counts as a remote config here, so the
                        // built-in defaults are skipped.
                        adMediation = keptItems.toString();
                        hasRemoteConfig = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!hasRemoteConfig) {
                // TextUtils.isEmpty(null) is true, so this path always builds the built-in default
                // list.
                if (!TextUtils.isEmpty(null)) {
                    adMediation = null;
                } else {
                    JSONArray configArray = new JSONArray();
                    configArray.put("a-n-h");
                    configArray.put("f-n-h");
                    try {
                        // "vk" goes in third place only for Russian-language locales. If reading
                        // the locale fails, the list continues without it.
                        String language = context.getResources().getConfiguration().locale.getLanguage();
                        if (language.equals("ru")) {
                            configArray.put("vk");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    configArray.put("a-n-m");
                    configArray.put("a-n-r");
                    configArray.put("f-n-r");
                    configArray.put("a-b-h");
                    configArray.put("a-b-m");
                    configArray.put("a-b-r");
                    configArray.put("s");
                    // For a non-Russian locale this yields
                    // ["a-n-h","f-n-h","a-n-m","a-n-r","f-n-r","a-b-h","a-b-m","a-b-r","s"].
                    adMediation = configArray.toString();
                }
            }
        }
        // The ordering string is passed as it is. How each name matches a source is decided
        // entirely by AdSourceSorter.
        AdSourceSorter.sort(adMediation, sources);
        // Sources are appended after whatever adSourceList already holds. The same list object is
        // returned, so callers may use either.
        adSourceList.addAll(sources);
        return adSourceList;

    }
}
