/*
 * Supplies strings and a localized Context in a chosen language, where only the Game application
 * type is localized and every other type uses the plain context and English. The starting language
 * is reconciled at construction between the game setup config and the language code stored in the
 * repository. After init(), language changes come only from the repository's flow, which drives
 * applyLanguage on the IO dispatcher; before init(), onLanguageChanged applies them directly.
 * applyLanguage clears the cached localized context, which localizedContext() rebuilds lazily
 * under the same lock.
 */
package me.sync.callerid

import android.content.Context
import android.content.res.Configuration

import androidx.annotation.StringRes

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidLanguage
import me.sync.callerid.sdk.getCidLanguage
import me.sync.callerid.sdk.getLocale

@Singleton
public class CidTranslator @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repo: LanguageRepository,
    private val gameSetupConfigProvider: CidGameSetupConfigProvider,
    private val applicationType: CidApplicationType
) : ContextLocaleProvider {

    /**
     * Cache of the context built for the current language; null means it must be rebuilt on the
     * next request.
     */
    @Volatile
    private var localizedContext: Context? = null

    /**
     * initLanguage runs during construction, so the repository and config provider are read as
     * soon as the singleton is created.
     */
    private val _language: AtomicReference<CidLanguage> = AtomicReference(initLanguage())
    private val initialized = AtomicBoolean(false)

    private val scope: ReusableCallerIdScope = ReusableCallerIdScope.create()

    /**
     * The stored code follows the config only when one side is missing: a config language with
     * nothing stored is saved, a stored code with no config language is cleared, and when both
     * exist the stored code wins. An unknown or absent stored code yields EN.
     */
    private fun initLanguage(): CidLanguage {
        synchronized(this) {
            if (applicationType != CidApplicationType.Game) {
                return CidLanguage.EN
            } else {
                val systemLanguage = gameSetupConfigProvider.gameSetupConfig?.getCidLanguage()
                val lastSystemLanguage = repo.languageCode()
                if (systemLanguage == null && lastSystemLanguage != null) {
                    repo.saveLanguageCode(null)
                } else if (lastSystemLanguage == null && systemLanguage != null) {
                    repo.saveLanguageCode(systemLanguage.code)
                }

                val savedLanguageCode = repo.languageCode()
                if (savedLanguageCode != null) {
                    return CidLanguage.fromCode(savedLanguageCode) ?: CidLanguage.EN
                } else {
                    return CidLanguage.EN
                }
            }
        }
    }

    public override fun init() {
        // The flag is set before the application-type check, so onLanguageChanged is ignored after
        // init() even for non-game apps.
        initialized.set(true)
        if (applicationType != CidApplicationType.Game) return

        // Codes from the repository are mapped to languages, repeats are dropped, and each new
        // language rebuilds the context on later requests.
        LanguageFlow(repo.languageCallbackFlow().onEach(OptionalLogCollector()))
            .distinctUntilChanged()
            .doOnNext {
                applyLanguage(language = it)
            }
            .flowOnIo()
            .launchIn(scope)
    }

    @Synchronized
    public override fun onLanguageChanged(languageCode: String?) {
        // Once init() has run, the repository flow is the only source of language changes, so
        // direct calls are logged and skipped.
        if (initialized.get()) {
            Debug.Log.v("CidTranslation", "onLanguageChanged: $languageCode : skip")
            return
        }

        // Unknown or null codes fall back to EN here, whereas the flow path drops them.
        val language: CidLanguage = CidLanguage.fromCode(languageCode) ?: CidLanguage.EN

        applyLanguage(language = language)
    }

    @Synchronized
    public fun applyLanguage(language: CidLanguage) {
        if (applicationType != CidApplicationType.Game) return
        Debug.Log.v("CidTranslation", "Language changed: $language")

        // Clearing the cache before setting the language makes the next localizedContext call
        // build a context for the new locale.
        localizedContext = null
        _language.set(language)
    }

    override fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String {
        if (applicationType != CidApplicationType.Game) {
            return context.getString(resId, *formatArgs)
        }
        // Format arguments are applied by the localized context, so the string resource comes from
        // the selected locale rather than the device locale.
        val localizedContext = this.localizedContext(context)
        return localizedContext
            .getString(resId, *formatArgs)
    }

    override fun localizedContext(context: Context): Context {
        if (applicationType != CidApplicationType.Game) return context

        // Double-checked creation of the localized context
        localizedContext?.let { return it }
        // The localized context is built from a copy of the passed context's configuration with
        // only the locale replaced, and stored for later calls.
        return synchronized(this) {
            if (localizedContext == null) {
                val locale = getLocale(_language.get())
                val config = Configuration(context.resources.configuration).apply {
                    setLocale(locale)
                }
                localizedContext = context.createConfigurationContext(config)
            }
            // Read under the same lock as applyLanguage, so the cache cannot be cleared here.
            localizedContext!!
        }
    }

    /**
     * Adapts the repository's Optional flow into a flow of languages by wrapping each collector.
     */
    private inner class LanguageFlow(
        private val source: Flow<Optional<*>>
    ) : Flow<CidLanguage> {
        override suspend fun collect(collector: FlowCollector<CidLanguage>) {
            return source.collect(LanguageCollector(collector))
        }
    }

    private inner class LanguageCollector(
        private val collector: FlowCollector<CidLanguage>
    ) : FlowCollector<Optional<*>> {
        override suspend fun emit(value: Optional<*>) {
            // The Optional's value is cast to a nullable String; anything else would throw
            // ClassCastException.
            val languageCode = value.value as String?
            val language = CidLanguage.fromCode(languageCode)
            // Unrecognized or null codes are not emitted, so the current language stays as it was.
            if (language != null) {
                collector.emit(language)
            }
        }
    }
}
