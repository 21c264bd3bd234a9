package app.language

import android.content.Context
import androidx.emoji2.text.l_2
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
        LanguageOption("de", "Deutsch", Locale("de", "")),
        LanguageOption("es", "Español", Locale("es", "")),
        LanguageOption("fr", "Français", Locale("fr", "")),
        LanguageOption("in", "Bahasa Indonesia", Locale("in", "")),
        LanguageOption("it", "Italiano", Locale("it", "")),
        LanguageOption("ja", "日本語", Locale("ja", "")),
        LanguageOption("ko", "한국어", Locale("ko", "")),
        LanguageOption("pt_BR", "Português", Locale("pt", "BR")),
        LanguageOption("ru", "Русский", Locale("ru", "")),
        LanguageOption("th", "ไทย", Locale("th", "")),
        LanguageOption("tr", "Türkçe", Locale("tr", "")),
        LanguageOption("vi", "Vietnamese", Locale("vi", "")),
        LanguageOption("zh_CN", "简体中文", Locale("zh", "CN")),
        LanguageOption("zh_TW", "繁體中文", Locale("zh", "TW"))
    )

    private var loaded = false

    var selectedKey: String = ""
        get() {
            if (!loaded) {
                val context = l_2.u
                if (context != null) {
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
            field = value
            loaded = true
        }
}
