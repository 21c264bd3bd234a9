/*
 * Pairs a language key with a display name and a locale. matches compares keys exactly and
 * case-sensitively, so "zh_cn" does not match "zh_CN".
 */
package app.language

import java.util.Locale

/**
 * One language the app can be shown in: its stored key (e.g. "en", "zh_CN"), the name shown in the
 * language list and the locale the resources are loaded for.
 */
class LanguageOption(@JvmField val key: String, @JvmField var name: String, @JvmField val locale: Locale) {

    fun matches(languageKey: String): Boolean {
        return key == languageKey
    }
}
