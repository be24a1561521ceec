package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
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
}
