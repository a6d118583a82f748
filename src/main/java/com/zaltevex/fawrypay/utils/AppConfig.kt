/*
 * Applies the SDK's selected language to an app Context's resources. init stores the context and
 * then sets both the JVM default Locale and the resource configuration to the code returned by
 * language.
 */
package com.zaltevex.fawrypay.utils

import android.content.Context
import android.content.res.Configuration
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.utils.AppConstants.LANG_ARABIC
import com.zaltevex.fawrypay.utils.AppConstants.LANG_ENGLISH
import java.util.Locale

class AppConfig {

    companion object {
        /**
         * Set only by init; changeLanguage reads it, so calling it before init throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mContext: Context
        private fun changeLanguage(languageCode: String) {

            val locale = Locale(languageCode)
            Locale.setDefault(locale)
            // Starts from a fresh Configuration that carries only the new locale.
            val config = Configuration()
            config.setLocale(locale)
            mContext.resources.updateConfiguration(config, mContext.resources.displayMetrics)

        }

         val language: String get() {
            // gets either the Arabic or English flag as String
            var lang = LANG_ENGLISH
            // Maps the SDK language to a code: ARABIC gives "ar"; ENGLISH or any other value keeps
            // "en".
            when (ZaltevexSdk.language) {
                ZaltevexSdk.Languages.ENGLISH -> lang = LANG_ENGLISH
                ZaltevexSdk.Languages.ARABIC -> lang = LANG_ARABIC
                else -> {}
            }
            return lang
        }

        fun init(context: Context) {
            mContext = context
            // The context must be stored first because changeLanguage reads mContext.
            changeLanguage(language)
        }

    }
}
