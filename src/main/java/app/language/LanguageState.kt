/*
 * Holds the language list, with the default option first, and reads the saved selection lazily. A
 * setter call marks the value as loaded, so a later read never replaces it with the stored one.
 */
package app.language

import android.content.Context
import androidx.emoji2.text.AppContextHolder
import java.util.Locale

/**
 * The selectable languages and the chosen key. The key is stored in the "language_sp" preferences
 * under "languageSel" ("" = follow the system language). It is read from there once the
 * application context is known (BaseApp.onCreate), until then it reads as "".
 */
class LanguageState {
    @JvmField
    val languages: List<LanguageOption> = listOf(
        SystemLanguageOption.DEFAULT,
        LanguageOption("ar", "العربية", Locale("ar", "")),
        LanguageOption("es", "Español", Locale("es", "")),
        LanguageOption("vi", "Vietnamese", Locale("vi", ""))
    )

    /**
     * Stays false while AppContextHolder.context is null, so every early read tries the
     * preferences again.
     */
    private var loaded = false

    var selectedKey: String = ""
        get() {
            if (!loaded) {
                val context = AppContextHolder.context
                if (context != null) {
                    // Any exception, or a stored null, gives "". Either way the value is then
                    // marked loaded, so a failed read is not retried.
                    field = try {
                        context.getSharedPreferences("language_sp", Context.MODE_PRIVATE)
                            .getString("languageSel", "") ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                    loaded = true
                }
            }
            return field
        }
        set(value) {
            // Only the in-memory value changes; nothing here writes to the preferences.
            field = value
            loaded = true
        }
}
