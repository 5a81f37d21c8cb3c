/*
 * Chooses the locale for the SDK's text from the device's first system locale and a manifest area
 * setting, keeps both locales in companion fields, and applies the chosen one to a context on
 * request. The companion's init block calls init() on first access, which is when the locales are
 * read. If ContextUtils has no context at that moment, both stay Locale.ENGLISH until init() is
 * called again.
 */
package com.tortenor.mobile.overseas.commonsdk.util

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import java.util.Locale

class LanguageUtils {

    companion object {
        private var systemLocal = Locale.ENGLISH
        private var sdkLocale = Locale.ENGLISH
        init {
            LanguageUtils.init()
        }

        fun init() {
            val context = ContextUtils.get().context

            context?.run {
                systemLocal = resources.configuration.locales[0]
                TortenorLogger.d("获取到的系统语言：${systemLocal.language ?: ""}_${systemLocal.country ?: ""}")

                // 中、日、韩、英直接跟随系统语言（非大陆地区的中文用繁体），
                // 其他语言按 tortenor_sdkArea 配置决定
                sdkLocale = when (systemLocal.language) {
                    "zh" -> {
                        // For example, zh_TW or zh_HK becomes Locale.TRADITIONAL_CHINESE (zh_TW),
                        // while zh_CN is kept as it is.
                        if (systemLocal.country == "CN") systemLocal else Locale.TRADITIONAL_CHINESE
                    }

                    "ko", "ja", "en" -> {
                        systemLocal
                    }

                    else -> {
                        // Example: a system locale of fr_FR gives Locale.JAPAN when the area is
                        // "jp", and stays fr_FR for any value other than "jp" or "en".
                        when (ManifestUtils.getString(this, "tortenor_sdkArea")) {
                            "jp" -> Locale.JAPAN
                            "en" -> Locale.ENGLISH
                            else -> systemLocal
                        }
                    }
                }
                TortenorLogger.d("设置SDK的默认语言：${sdkLocale.language ?: ""}_${sdkLocale.country ?: ""}")
            }
        }

        fun getLanguage(): String {
            return try {
                // Both parts must be present. Locale.ENGLISH has an empty country and so yields
                // "en", while Locale.JAPAN yields "ja_JP".
                if (sdkLocale.language.isNullOrEmpty() || sdkLocale.country.isNullOrEmpty()) {
                    "en"
                } else {
                    "${sdkLocale.language}_${sdkLocale.country}"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                "en"
            }
        }

        fun setLanguage(context: Context) {
            try {
                // Applies sdkLocale to the context's resource configuration and also sets the
                // process-wide LocaleList and Locale defaults.
                val config: Configuration = context.getResources().getConfiguration()
                config.setLocale(sdkLocale)
                config.setLayoutDirection(sdkLocale)

                //创建语言环境列表
                val localList = LocaleList(sdkLocale)
                LocaleList.setDefault(localList)
                config.setLocales(localList)
                context.createConfigurationContext(config)
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics())
                //设置默认语言环境
                Locale.setDefault(sdkLocale)
            } catch (e: Exception) {
                CrashSightUtils.get()
                    .postOtherJavaException(e.message ?: "Unknown error", e.stackTraceToString())

                e.printStackTrace()
            }
        }

        fun isSystemLanguageRussian(): Boolean{
            // Checks the raw system locale, not sdkLocale, so a Russian device returns true
            // whatever locale the SDK chose.
            return systemLocal.language.equals("ru", ignoreCase = true)
        }

    }
}
