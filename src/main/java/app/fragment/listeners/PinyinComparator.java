package app.fragment.listeners;

import android.text.TextUtils;

import app.feedback.PinyinUtils;
import app.util.StringUtils;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders strings by their upper-cased pinyin; a string whose pinyin is empty or fails sorts as "".
 */
public final class PinyinComparator<T> implements Comparator {
    /**
     * The casts sit inside the try blocks, so a non-String argument also sorts as "".
     */
    @Override
    public final int compare(Object a, Object b) {
        String first;
        String pinyin;
        try {
            first = PinyinUtils.toPinyin((String) a, "");
            first = TextUtils.isEmpty(first) ? "" : first;
        } catch (Exception e) {
            first = "";
        }

        // Locale.ROOT keeps upper-casing the same whatever the device locale is.
        String firstKey = first.toUpperCase(Locale.ROOT);

        String second;
        try {
            second = PinyinUtils.toPinyin((String) b, "");
            pinyin = TextUtils.isEmpty(second) ? "" : second;
        } catch (Exception e) {
            pinyin = "";
        }
        second = pinyin.toUpperCase(Locale.ROOT);

        return StringUtils.compare(firstKey, second);
    }
}
