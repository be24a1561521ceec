/*
 * Outgoing-call variant of BaseActiveCallManager. It fixes the active call type to Outgoing and
 * ties enablement to the outgoing-call setting.
 */
package me.sync.callerid

import android.app.Application

import javax.inject.Inject

import me.sync.callerid.sdk.settings.CidSettingsRepository

class OutgoingCallHandler @Inject constructor(
    application: Application,
    checkPermissionUseCase: CheckPermissionUseCase,
    private val settingsRepository: CidSettingsRepository,
) : BaseActiveCallManager(application, checkPermissionUseCase), OutgoingCallController {

    override val activeCallType: CallType = CallType.Outgoing

    /**
     * A getter, so the setting is read on each access and a changed value applies without
     * recreating the handler.
     */
    override val isIncomingEnabled: Boolean get() = settingsRepository.outgoingCallEnabled

}
