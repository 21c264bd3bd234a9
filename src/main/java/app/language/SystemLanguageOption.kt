/*
 * Singleton holding the English option that LanguageState places first in its list.
 */
package app.language

import java.util.Locale

/**
 * The option used when the stored key names no known language.
 */
object SystemLanguageOption {
    @JvmField
    val DEFAULT = LanguageOption("en", "English", Locale("en", ""))
}
