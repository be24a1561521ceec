package me.sync.callerid

import android.content.Context
import androidx.annotation.StringRes

/**
 * Strings and a context in the language chosen for the SDK (CidTranslator).
 */
interface ContextLocaleProvider {
    fun init()

    fun onLanguageChanged(languageCode: String?)

    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String

    fun localizedContext(context: Context): Context
}
