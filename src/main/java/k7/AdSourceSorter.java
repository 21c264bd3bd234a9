/*
 * Reorders the list in place. It parses the order, then for each key in turn moves every matching
 * source out of a copy into the result, so earlier keys win and each source is placed at most
 * once.
 */
package k7;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import hc.AdSource;

import org.json.JSONArray;

/**
 * Puts the ad sources in waterfall order. The order is a JSON array of keys such as "a-n-h"
 * (provider "a-n", tag "h"); a key without a tag, such as "s", takes every source of that
 * provider. Sources no key names are dropped; an empty or unreadable order keeps the list as it
 * is.
 */
public class AdSourceSorter {
    public static void sort(String order, List<AdSource> sources) {
        if (TextUtils.isEmpty(order)) {
            return;
        }
        JSONArray keys;
        try {
            keys = new JSONArray(order);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Matched sources leave this copy, so a later, broader key such as "s" cannot add them
        // again.
        List<AdSource> remaining = new ArrayList<>(sources);
        List<AdSource> sorted = new ArrayList<>();
        for (int i = 0; i < keys.length(); i++) {
            String key = keys.optString(i);
            for (int j = 0; j < remaining.size(); j++) {
                AdSource source = remaining.get(j);
                String sourceKey = source.provider + "-" + source.tag;
                // Example: with order ["a-n-h","a-n"] and sources a-n/h and a-n/k, the first key
                // takes a-n/h and the second takes a-n/k.
                if (sourceKey.equals(key) || source.provider.equals(key)) {
                    sorted.add(source);
                    remaining.remove(j);
                    // Steps back because remove shifts the next source into index j.
                    j--;
                }
            }
        }
        // The caller's list is replaced only after a successful parse, so a bad order leaves it as
        // it was.
        sources.clear();
        sources.addAll(sorted);
    }
}
