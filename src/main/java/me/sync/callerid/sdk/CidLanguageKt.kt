/*
 * Turns a CidLanguage code into a java.util.Locale by splitting it at its first hyphen, and falls
 * back to English for any code the SDK does not support.
 */
@file:JvmName("CidLanguageKt")

package me.sync.callerid.sdk

import java.util.Locale

internal fun String.languageCode(): String {
    return if (contains("-")) {
        val (languageCode, _) = this.split("-", limit = 2)
        languageCode
    } else {
        this
    }
}

val CidLanguage.locale: Locale
    get() = localeFromCode(code)

@JvmName("localeOf")
fun getLocale(language: CidLanguage): Locale = language.locale

private fun localeFromCode(code: String): Locale {
    if (!CidLanguage.isSupported(code)) {
        return Locale.ENGLISH
    }

    // For example, "pt-BR" gives Locale("pt", "BR"), while "pt" is accepted through pt-PT and
    // gives Locale("pt").
    return if (code.contains("-")) {
        val (languageCode, countryCode) = code.split("-", limit = 2)
        Locale(languageCode, countryCode)
    } else {
        Locale(code)
    }
}
