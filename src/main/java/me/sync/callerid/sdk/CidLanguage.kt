package me.sync.callerid.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * SDK supported languages
 *
 */

@Parcelize
data class CidLanguage(
    val code: String,
    val name: String
) : Parcelable {

    companion object {
        val English = CidLanguage("en", "English")
        val Arabic = CidLanguage("ar", "Arabic")
        val ChineseSimplified = CidLanguage("zh-CN", "Chinese Simplified")
        val ChineseTraditional = CidLanguage("zh-TW", "Chinese Traditional")
        val Dutch = CidLanguage("nl-NL", "Dutch")
        val French = CidLanguage("fr", "French")
        val German = CidLanguage("de", "German")
        /**
         * "iw" is the legacy code that Locale also uses for Hebrew, so lookups by "he" will not
         * match.
         */
        val Hebrew = CidLanguage("iw", "Hebrew")
        val Hindi = CidLanguage("hi-IN", "Hindi")
        val Italian = CidLanguage("it", "Italian")
        val Japanese = CidLanguage("ja", "Japanese")
        val Korean = CidLanguage("ko-KR", "Korean")
        val Persian = CidLanguage("fa-IR", "Persian")
        val Portuguese = CidLanguage("pt-PT", "Portuguese")
        val PortugueseBrazil = CidLanguage("pt-BR", "Portuguese (Brazil)")
        val Russian = CidLanguage("ru", "Russian")
        val Spanish = CidLanguage("es", "Spanish")
        val Thai = CidLanguage("th-TH", "Thai")
        val Turkish = CidLanguage("tr-TR", "Turkish")
        val Ukrainian = CidLanguage("uk", "Ukrainian")
        /**
         * Short alias that always returns the same instance as English.
         */
        val EN: CidLanguage
            get() = English

        /**
         * Lookup order for fromCode; keep English first and place the preferred variant of a
         * language before its other regions.
         */
        val supported = arrayOf(
            English, Arabic, ChineseSimplified,
            ChineseTraditional, Dutch, French, German, Hebrew, Hindi, Italian,
            Japanese, Korean, Persian, Portuguese, PortugueseBrazil, Russian, Spanish,
            Thai, Turkish, Ukrainian,
        )

        /**
         * Finds a supported CidLanguage by its full code or by its language part.
         * @return matched CidLanguage if [code] is supported, null otherwise.
         */
        fun fromCode(code: String?): CidLanguage? {
            // A null code matches nothing, so callers get null rather than an exception.
            if (code == null) return null
            // Order matters: the first entry in supported wins, so a bare "pt" resolves to
            // Portuguese (pt-PT) before PortugueseBrazil, and "zh" to ChineseSimplified.
            return supported.firstOrNull {
                // Matching is case-insensitive on either the full code or its part before the
                // first dash, so "ko" and "KO-kr" both find Korean; "ko-KP" finds nothing.
                it.code.equals(code, ignoreCase = true)
                        || it.code.languageCode().equals(code, ignoreCase = true)
            }
        }

        /**
         * Checks if SDK supports language by passing code.
         * @return true if SDK supports the language.
         */
        fun isSupported(code: String): Boolean = fromCode(code) != null

        /**
         * Checks if SDK supports language.
         * @return true if SDK supports the language.
         */
        fun isSupported(language: CidLanguage): Boolean = isSupported(language.code)
    }
}
