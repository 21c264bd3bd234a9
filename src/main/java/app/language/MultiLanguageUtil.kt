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

    private val store by lazy { LanguageState() }

    @JvmStatic
    fun getInstance(): LanguageState {
        return store
    }

    @JvmStatic
    fun wrapContext(context: Context):Context{
        Log.d("MultiLanguageUtil", "attachBaseContext curSel: ${store.selectedKey}")
        try {
            val tempLocale = resolveLocale(context)
            if (!TextUtils.isEmpty(tempLocale.language)) {
                val config = context.resources.configuration
                config.setLocale(tempLocale)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return context.createConfigurationContext(config)
                } else {
                    context.resources.updateConfiguration(config, null)
                }
            }
            Log.d("MultiLanguageUtil",
                "createConfigurationResources设置当前语言：" + tempLocale.language + "_" + tempLocale.country
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return context
    }

    private fun findLanguageByKey(key: String): LanguageOption? {
        return store.languages.find {
            it.matches(languageKey = key)
        }
    }

    private fun resolveLocale(context: Context): Locale {
        val sel = findLanguageByKey(key = store.selectedKey)
        var tempLocale = sel?.locale
        if (tempLocale == null) {
            val cxt = if (context.applicationContext != null) {
                context.applicationContext
            } else {
                context
            }
            val res = cxt.getString(R.string.alpha_lan_country)
            var language = res
            var country: String = ""
            if (res.contains("_")) {
                val lan_country = res.split("_").toTypedArray()
                country = lan_country[1]
                language = lan_country[0]
            } else if (TextUtils.isEmpty(language)) {
                language = "en"
            }
            Log.d(
                "MultiLanguageUtil",
                "系统选择结果language_country:" + language + "_" + country
            )
            tempLocale = Locale(language, country)
        }
        return tempLocale
    }

    @JvmStatic
    fun getCurrentLanguage(context: Context): LanguageOption {
        val key = store.selectedKey
        Log.d("MultiLanguageUtil", "getCurSelLanguage lanSel = $key")
        // Fall back to the default option when the key is unknown
        var pos = findLanguageByKey(key)
        if (pos == null) {
            pos = SystemLanguageOption.DEFAULT
        }
        // An empty key means the system language is followed
        if (key == "") {
            Log.d(
                "MultiLanguageUtil",
                "getCurSelLanguage 当前是跟随系统语言，需要对结果进行矫正"
            )
            val locale = resolveLocale(context)
            val temPos = store.languages.find {
                locale.language == it.locale.language && locale.country == it.locale.country
            }
            if (temPos != null) {
                Log.d(
                    "MultiLanguageUtil", "findLanguageByLocal 参数local:" + locale.language + "_" + locale.country + ",result:" + temPos.name
                )
            }
            if (temPos != null) {
                return temPos
            }
        }
        return pos
    }


    @JvmStatic
    fun setSelectedLanguage(context: Context, selPos: Int): Locale {
        if (selPos < 0 || selPos > store.languages.size - 1) {
            Log.e(
                "MultiLanguageUtil",
                "setSelLanguage index=$selPos 不合法的index！"
            )
            return Locale.ROOT
        }
        val lan = if (selPos < 0 || selPos > store.languages.size - 1) {
            ""
        } else {
            store.languages[selPos].key
        }
        //持久化
        val preferences: SharedPreferences? = try {
            context.getSharedPreferences("language_sp", Context.MODE_PRIVATE)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
        try {
            val result = preferences?.edit()?.putString("languageSel", lan)?.commit()
            if (result != null && !result) {
                Log.e("LanguageSp", "languageSel 保存失败。lanSel = $lan")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        store.selectedKey = lan
        Log.d("MultiLanguageUtil", "setSelLanguage lanSel=$lan")
        //根据对应的语言类型来生成Locale实例对象
        val locale = resolveLocale(context)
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
