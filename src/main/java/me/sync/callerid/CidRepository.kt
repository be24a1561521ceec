package me.sync.callerid

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.sdk.CidDeviceContactRepository

/**
 * One instance per component. events exposes the bus's flow, read from eventBus on each access.
 */
@Singleton
class CidRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    private val deviceContactRepository: CidDeviceContactRepository,
    private val privacySettingsRepositoryFactory: PrivacyRepository,
    private val sdkInternalSettingsRepository: SdkSettingsRepository,
) {

    /**
     * The scope is created once with the repository and lives as long as it does.
     */
    private val scope = CallerIdScope.create()

    private val eventBus = SharedEventBus<Unit>()

    private var job: Job? = null

    val events: Flow<Unit> get() = eventBus.events

}
