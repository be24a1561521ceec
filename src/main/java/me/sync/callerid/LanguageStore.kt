package me.sync.callerid

/**
 * Persists the game language code; null means none is stored.
 */
interface LanguageStore {
    fun getLanguageCode(): String?

    fun setLanguageCode(code: String?)
}
