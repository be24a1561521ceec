package me.sync.callerid

import android.app.Application
import javax.inject.Inject
import me.sync.callerid.sdk.settings.CidSettingsRepository

/**
 * Active-call manager for incoming calls. Whether it is enabled follows incomingCallEnabled, read
 * on each check.
 */
internal class IncomingCallPermissionDelegate @Inject constructor(
    application: Application,
    checkPermissionUseCase: PermissionChecker,
    private val settingsRepository: CidSettingsRepository
): BaseActiveCallManager(application, checkPermissionUseCase), ConfigurableMarker {
    override val activeCallType = CallType.Incoming
    override fun isIncomingEnabled() = settingsRepository.incomingCallEnabled
}
