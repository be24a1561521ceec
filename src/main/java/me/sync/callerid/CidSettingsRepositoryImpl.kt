/*
 * Stores caller-id settings in a named SharedPreferences. Each property reads its key with a fixed
 * default and writes it with `apply()`. SIM card state is turned into a string by
 * `SimCardStateConverter`, and the key is cleared when that fails. `observeChanges` exposes one
 * shared preference-change flow, created on first use in a scope that `close` cancels. `editor()`
 * hands out an editor that batches puts into one SharedPreferences.Editor, and nothing is written
 * until its `edit()` is called.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import com.hoc081098.flowext.startWith
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.Closeable
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.SharedPrefsFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.sim.SimCardState
import me.sync.callerid.calls.sim.SimCardStateConverter
import me.sync.callerid.sdk.settings.CidSettingsRepository

@Singleton
class CidSettingsRepositoryImpl @Inject internal constructor(
    @ApplicationContext context: Context,
    private val simCardIdConverter: SimCardStateConverter,
    @Named("cid") private val pref: SharedPreferences,
) : CidSettingsRepository, Closeable {

    /**
     * This scope is owned by the repository, and the shared change flow runs in it until `close`.
     */
    private val scope = CallerIdScope.create()

    /**
     * The flow is lazy, so the preferences listener is set up only when `observeChanges` is first
     * called. Because it is started eagerly with replay 1, it keeps collecting from then on, and a
     * late subscriber gets the most recent change again.
     */
    private val sharedChanges: Lazy<Flow<Any>> = lazy {
        SharedPrefsFlow.observeChanges(pref).shareIn(scope, SharingStarted.Eagerly, 1)
    }

    override fun close() {
        scope.close()
    }

    /**
     * `apply()` updates the in-memory values at once and writes to disk asynchronously, so the
     * getter sees a new value right after the setter.
     */
    override var blockForeignNumbers: Boolean
        get() = pref.getBoolean(PrefKeys.Core.blockForeignNumbers, false)
        set(blockForeignNumbers) {
            Debug.Log.v(TAG, "setBlockForeignNumbers: $blockForeignNumbers")
            pref.edit().putBoolean(
                PrefKeys.Core.blockForeignNumbers,
                blockForeignNumbers
            ).apply()
        }

    override var afterCallEnabled: Boolean
        get() = pref.getBoolean(PrefKeys.Core.afterCallEnabled, true)
        set(afterCallEnabled) {
            Debug.Log.v(TAG, "setAfterCallEnabled: $afterCallEnabled")
            pref.edit()
                .putBoolean(
                    PrefKeys.Core.afterCallEnabled,
                    afterCallEnabled
                )
                .apply()
        }

    /**
     * This is read-only here and written through `setBlockPrivateNumber` instead.
     */
    override val blockPrivateNumbers: Boolean
        get() = pref.getBoolean(PrefKeys.Core.blockPrivateNumbers, false)

    override fun setBlockPrivateNumber(value: Boolean) {
        Debug.Log.v(TAG, "setBlockPrivateNumber: $value")
        pref.edit()
            .putBoolean(PrefKeys.Core.blockPrivateNumbers, value).apply()
    }

    override var blockContactsNotInAddressBook: Boolean
        get() = pref.getBoolean(PrefKeys.Core.blockContactsNotInAddressBook, false)
        set(value) {
            Debug.Log.v(TAG, "setBlockContactsNotInAddressBook: $value")
            pref.edit()
                .putBoolean(PrefKeys.Core.blockContactsNotInAddressBook, value)
                .apply()
        }

    override var blockTopSpammers: Boolean
        get() = pref.getBoolean(PrefKeys.Core.blockTopSpammers, true)
        set(value) {
            Debug.Log.v(TAG, "setBlockTopSpammers: $value")
            pref.edit().putBoolean(PrefKeys.Core.blockTopSpammers, value).apply()
        }

    override var incomingCallEnabled: Boolean
        get() = pref.getBoolean(PrefKeys.Core.incomingCallEnabled, true)
        set(value) {
            Debug.Log.v(TAG, "setIncomingCallEnabled: $value")
            pref.edit().putBoolean(PrefKeys.Core.incomingCallEnabled, value).apply()
        }

    override var outgoingCallEnabled: Boolean
        get() = pref.getBoolean(PrefKeys.Core.outgoingCallEnabled, true)
        set(value) {
            Debug.Log.v(TAG, "setOutgoingCallEnabled: $value")
            pref.edit().putBoolean(PrefKeys.Core.outgoingCallEnabled, value).apply()
        }

    override var simCards: List<SimCardState>
        get() {
            return try {
                // A missing string or a null converter result gives an empty list, and null
                // entries are dropped.
                simCardIdConverter.fromString(pref.getString(PrefKeys.Core.simCards, null))?.filterNotNull() ?: listOf()
            } catch (e: Exception) {
                e.logError()
                // The key is removed after a parse failure, so later reads return an empty list
                // without failing again.
                pref.edit().remove(PrefKeys.Core.simCards).apply()
                listOf()
            }
        }
        set(cards) {
            Debug.Log.v(TAG, "setSimCards: $cards")
            try {
                pref.edit().putString(PrefKeys.Core.simCards, simCardIdConverter.toString(cards)).apply()
            } catch (e: Exception) {
                // If serialisation throws, the old stored value is removed rather than left out of
                // date.
                pref.edit().remove(PrefKeys.Core.simCards).apply()
                e.logError()
            }
        }

    /**
     * `startWith(Unit)` gives each collector an immediate emission to load current values.
     * Combined with the replay, a late collector can receive two emissions in a row.
     */
    override fun observeChanges(): Flow<Unit> {
        return sharedChanges.value
            .map {}
            .doOnNext { Debug.Log.v(TAG, "observeChanges: NEXT") }
            .startWith(Unit)
    }

    /**
     * Each call returns a new editor with its own pending changes.
     */
    override fun editor(): CidSettingsRepository.Editor = EditorImpl()

    inner class EditorImpl : CidSettingsRepository.Editor {

        // All setters on one `EditorImpl` share this single editor, which is created on first use.
        private val editorLazy = lazy { pref.edit() }

        // Calling this with no setters applies an empty editor. Puts made after this are kept
        // pending until `edit()` is called again.
        override fun edit() {
            Debug.Log.v(TAG, "edit")
            // force changes
            editorLazy.value.apply()
        }

        override fun setBlockForeignNumbers(blockForeignNumbers: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v(TAG, "Editor: setBlockForeignNumbers: $blockForeignNumbers")
            editorLazy.value.putBoolean(
                PrefKeys.Core.blockForeignNumbers,
                blockForeignNumbers
            )
            return this
        }

        override fun setAfterCallEnabled(afterCallEnabled: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v(TAG, "Editor: setAfterCallEnabled: $afterCallEnabled")
            editorLazy.value.putBoolean(
                PrefKeys.Core.afterCallEnabled,
                afterCallEnabled
            )
            return this

        }

        override fun setBlockPrivateNumber(value: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v(TAG, "Editor: setBlockPrivateNumber: $value")
            editorLazy.value.putBoolean(PrefKeys.Core.blockPrivateNumbers, value)
            return this
        }

        override fun setBlockContactsNotInAddressBook(value: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v(TAG, "Editor: setBlockContactsNotInAddressBook: $value")
            editorLazy.value.putBoolean(PrefKeys.Core.blockContactsNotInAddressBook, value)
            return this
        }

        override fun setBlockTopSpammers(value: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v(TAG, "Editor: setBlockTopSpammers: $value")
            editorLazy.value.putBoolean(PrefKeys.Core.blockTopSpammers, value)
            return this
        }

        override fun setIncomingCallEnabled(value: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v(TAG, "Editor: setIncomingCallEnabled: $value")
            editorLazy.value.putBoolean(PrefKeys.Core.incomingCallEnabled, value)
            return this
        }

        override fun setOutgoingCallEnabled(value: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v(TAG, "Editor: setOutgoingCallEnabled: $value")
            editorLazy.value.putBoolean(PrefKeys.Core.outgoingCallEnabled, value)
            return this
        }

        // Unlike the `simCards` property setter, this has no try/catch, so a converter exception
        // reaches the caller.
        override fun setSimCards(cards: List<SimCardState>): CidSettingsRepository.Editor {
            Debug.Log.v(TAG, "Editor: setSimCards: $cards")
            editorLazy.value.putString(PrefKeys.Core.simCards, simCardIdConverter.toString(cards))
            return this
        }
    }

    private companion object {
        /**
         * This tag labels every log line from this class and its editor.
         */
        const val TAG = "UserSettingsRepository"
    }
}
