/*
 * Configures the shared active-call manager for incoming calls, gated by the caller ID settings.
 */
package me.sync.callerid

import android.app.Application
import javax.inject.Inject
import me.sync.callerid.sdk.settings.CidSettingsRepository

internal class IncomingCallPermissionDelegate @Inject constructor(
    application: Application,
    checkPermissionUseCase: CheckPermissionUseCase,
    private val settingsRepository: CidSettingsRepository
): BaseActiveCallManager(application, checkPermissionUseCase), ConfigurableMarker {
    override val activeCallType = CallType.Incoming
    /**
     * A getter, so the setting is read on every access and a change takes effect without
     * rebuilding this object.
     */
    override val isIncomingEnabled: Boolean get() = settingsRepository.incomingCallEnabled
}
