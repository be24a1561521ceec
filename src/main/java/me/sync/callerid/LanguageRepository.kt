package me.sync.callerid

/**
 * The saved game language code and its observers.
 */
interface LanguageRepository {
    fun languageCode(): String?

    fun saveLanguageCode(code: String?)

    fun register(callback: StringCallback)

    fun unregister(callback: StringCallback)
}
