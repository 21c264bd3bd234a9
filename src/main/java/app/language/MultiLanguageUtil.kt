/*
 * Keeps the app's chosen display language in one lazily created LanguageState and applies it to
 * Android contexts. setSelectedLanguage turns a list position into a key, saves it under
 * "languageSel" in the "language_sp" preferences and sets it on the shared state. wrapContext and
 * getCurrentLanguage then read that key back through resolveLocale. When no listed option matches
 * the key, resolveLocale builds a Locale from the alpha_lan_country string resource instead, so
 * contexts wrapped before a selection is made get that resource's locale.
 */
package app.language

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.Log
import elvizo.transfer.movetoios.clone.R
import java.util.Locale

object MultiLanguageUtil {

    /**
     * Created on first access and shared by every method here, so a key stored by
     * setSelectedLanguage is the one later calls resolve.
     */
    private val store by lazy { LanguageState() }

    @JvmStatic
    fun getInstance(): LanguageState {
        return store
    }

    @JvmStatic
    fun wrapContext(context: Context):Context{
        Log.d("MultiLanguageUtil", "attachBaseContext curSel: ${store.selectedKey}")
        try {
            val locale = resolveLocale(context)
            // A resolved locale with an empty language leaves the configuration untouched, and the
            // original context is returned.
            if (!TextUtils.isEmpty(locale.language)) {
                val config = context.resources.configuration
                config.setLocale(locale)
                // From API 24 a new context built from the updated configuration is returned; on
                // older levels the existing resources are updated in place and the original
                // context is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return context.createConfigurationContext(config)
                } else {
                    context.resources.updateConfiguration(config, null)
                }
            }
            Log.d("MultiLanguageUtil",
                "createConfigurationResources设置当前语言：" + locale.language + "_" + locale.country
            )
        } catch (e: Exception) {
            // Any failure is only printed, and the unchanged context is returned below.
            e.printStackTrace()
        }
        return context
    }

    /**
     * Returns the first listed option whose matches accepts the key, or null when none does.
     */
    private fun findLanguageByKey(key: String): LanguageOption? {
        return store.languages.find {
            it.matches(languageKey = key)
        }
    }

    private fun resolveLocale(context: Context): Locale {
        val selected = findLanguageByKey(key = store.selectedKey)
        var locale = selected?.locale
        // No option matches the stored key, so the locale comes from the resource string, read
        // through the application context when one exists.
        if (locale == null) {
            val appContext = if (context.applicationContext != null) {
                context.applicationContext
            } else {
                context
            }
            val languageCountry = appContext.getString(R.string.alpha_lan_country)
            var language = languageCountry
            var country: String = ""
            // Only the first two pieces are used: "pt_BR" gives language "pt" and country "BR",
            // and any text after a second underscore is dropped.
            if (languageCountry.contains("_")) {
                val parts = languageCountry.split("_").toTypedArray()
                country = parts[1]
                language = parts[0]
            } else if (TextUtils.isEmpty(language)) {
                language = "en"
            }
            Log.d(
                "MultiLanguageUtil",
                "系统选择结果language_country:" + language + "_" + country
            )
            locale = Locale(language, country)
        }
        return locale
    }

    @JvmStatic
    fun getCurrentLanguage(context: Context): LanguageOption {
        val key = store.selectedKey
        Log.d("MultiLanguageUtil", "getCurSelLanguage lanSel = $key")
        // Fall back to the default option when the key is unknown
        var option = findLanguageByKey(key)
        if (option == null) {
            option = SystemLanguageOption.DEFAULT
        }
        // An empty key means the system language is followed
        if (key == "") {
            Log.d(
                "MultiLanguageUtil",
                "getCurSelLanguage 当前是跟随系统语言，需要对结果进行矫正"
            )
            val locale = resolveLocale(context)
            // Matches on both language and country of the resolved locale; when nothing matches,
            // the key-matched or default option from above is returned.
            val systemOption = store.languages.find {
                locale.language == it.locale.language && locale.country == it.locale.country
            }
            if (systemOption != null) {
                Log.d(
                    "MultiLanguageUtil", "findLanguageByLocal 参数local:" + locale.language + "_" + locale.country + ",result:" + systemOption.name
                )
            }
            if (systemOption != null) {
                return systemOption
            }
        }
        return option
    }


    @JvmStatic
    fun setSelectedLanguage(context: Context, selPos: Int): Locale {
        // Out-of-range positions are rejected before anything is saved or changed, and Locale.ROOT
        // is returned.
        if (selPos < 0 || selPos > store.languages.size - 1) {
            Log.e(
                "MultiLanguageUtil",
                "setSelLanguage index=$selPos 不合法的index！"
            )
            return Locale.ROOT
        }
        val key = if (selPos < 0 || selPos > store.languages.size - 1) {
            ""
        } else {
            store.languages[selPos].key
        }
        //持久化
        val preferences: SharedPreferences? = try {
            // If the preferences cannot be opened this stays null, the save below is skipped, and
            // the in-memory key is still updated.
            context.getSharedPreferences("language_sp", Context.MODE_PRIVATE)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
        try {
            // commit writes synchronously; a false result is only logged and does not stop the
            // selection.
            val result = preferences?.edit()?.putString("languageSel", key)?.commit()
            if (result != null && !result) {
                Log.e("LanguageSp", "languageSel 保存失败。lanSel = $key")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Set before resolveLocale so the locale below is built from the newly selected key.
        store.selectedKey = key
        Log.d("MultiLanguageUtil", "setSelLanguage lanSel=$key")
        //根据对应的语言类型来生成Locale实例对象
        val locale = resolveLocale(context)
        // Sets the locale on the configuration returned by this context's resources; a failure
        // here is printed and the locale is still returned.
        try {
            val configuration: Configuration = context.resources.configuration
            configuration.setLocale(locale)
            val tempContext = if (context.applicationContext != null) {
                context.applicationContext.createConfigurationContext(configuration)
            } else {
                null
            }
            Log.d("MultiLanguageUtil", "setConfiguration lan=" + locale.language + ";country=" + locale.country)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return locale
    }
}
