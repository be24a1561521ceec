package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.transformLatest
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository

/**
 * A single app-wide instance holds the spam blocker dependencies, a scope and a state flow.
 */
@Singleton
internal class SpamBlockerHolder @Inject constructor(
    @ApplicationContext val context: Context,
    val sdkSpamBlockerSettings: CidSpamBlockerSettingsRepository,
    val checkGetTopSpammersUseCase: CanGetTopSpammersUseCase,
    val getTopSpammersUseCase: TopSpammersUseCase
) {
    val callerIdScope = ReusableCallerIdScope.create()
    /**
     * StateFlow skips values equal to the current one. Any uses identity equality, so each new
     * Any() emits.
     */
    val state = MutableStateFlow<Any>(Any())

    /**
     * Each new state runs the checks again; when they pass, the top spammers are loaded and the
     * periodic download is scheduled. A failed load is logged and waits for the next state.
     */
    fun init() {
        state.transformLatest<Any, Any?> { value ->
            emitAll(
                flow<Any?> { SettingsFlowBuilder(this@SpamBlockerHolder).build(this, value) }
                    .catch { logError(it) }
            )
        }.launchIn(callerIdScope)
    }

    fun onSetupCompleted() {
        state.value = Any()
    }
}
