/*
 * A singleton that holds the dependencies used for contact syncing: context, permission check,
 * device contacts, privacy settings and SDK settings. It also owns a coroutine scope, an event bus
 * and a job slot. start passes this repository to a ContactsSyncScheduler and schedules it, and
 * events exposes the bus's flow to observers.
 */
package me.sync.callerid

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.sdk.CidDeviceContactRepository

@Singleton
class CidRepository @Inject constructor(
    @ApplicationContext internal val context: Context,
    internal val checkPermissionUseCase: CheckPermissionUseCase,
    internal val deviceContactRepository: CidDeviceContactRepository,
    internal val privacySettingsRepositoryFactory: PrivacySettingsRepository,
    internal val sdkInternalSettingsRepository: SdkSettingsRepository,
) {

    internal val scope = CallerIdScope.create()

    internal val eventBus = SharedEventBus<Unit>()

    internal var job: Job? = null

    /**
     * Only an alias for the injected privacy settings repository; no factory call happens here.
     */
    internal val settings: PrivacySettingsRepository get() = privacySettingsRepositoryFactory

    val events: Flow<Unit> get() = eventBus.events

    /**
     * Called once from the SDK init: watches the device contacts and schedules their upload.
     */
    fun start() {
        ContactsSyncScheduler(this, false).schedule()
    }

}
