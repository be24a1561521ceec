package me.sync.callerid

import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject

/**
 * Keeps the code in the store. A registered callback gets the current code at once and then every
 * code saved after it.
 */
internal class LanguageRepositoryImpl @Inject constructor(
    private val store: LanguageStore,
) : LanguageRepository {

    private val callbacks = CopyOnWriteArraySet<StringCallback>()

    override fun languageCode(): String? = store.getLanguageCode()

    override fun saveLanguageCode(code: String?) {
        store.setLanguageCode(code)
        callbacks.forEach { it.onValue(code) }
    }

    override fun register(callback: StringCallback) {
        callbacks.add(callback)
        callback.onValue(store.getLanguageCode())
    }

    override fun unregister(callback: StringCallback) {
        callbacks.remove(callback)
    }
}
