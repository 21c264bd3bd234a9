/*
 * Comparator for sorting strings by their pinyin spelling: each side is converted with an empty
 * separator, and the two upper-cased keys are compared lexicographically.
 */
package app.fragment.listeners;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders strings by their upper-cased pinyin; a string whose pinyin is empty or fails sorts as "".
 */
public final class PinyinComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        String first;
        String pinyin;
        try {
            // The cast sits inside the try, so a non-String argument throws ClassCastException, is
            // caught, and sorts as "".
            first = Pinyin.toPinyin((String) a, "");
            first = TextUtils.isEmpty(first) ? "" : first;
        } catch (Exception e) {
            first = "";
        }

        // Locale.ROOT keeps the case mapping independent of the device language.
        String firstKey = first.toUpperCase(Locale.ROOT);

        String second;
        try {
            second = Pinyin.toPinyin((String) b, "");
            pinyin = TextUtils.isEmpty(second) ? "" : second;
        } catch (Exception e) {
            pinyin = "";
        }
        second = pinyin.toUpperCase(Locale.ROOT);

        return firstKey.compareTo(second);
    }
}
