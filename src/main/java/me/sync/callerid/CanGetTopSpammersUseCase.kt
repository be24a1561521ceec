/*
 * Decides whether top spammers may be fetched by passing through a fixed sequence of gates. The
 * gates are privacy visibility, contacts permission, auto-start, the block-top-spammers setting,
 * and finally the draw-on-top and notifications pair. The first gate that fails logs its reason
 * and returns false, so later repository calls are skipped.
 */
package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.isBlockTopSpammers

internal class CanGetTopSpammersUseCase @Inject constructor(
    private val sdkInternalSettingsRepository: SdkSettingsRepository,
    private val privacySettingsRepository: PrivacySettingsRepository,
    private val sdkSettingsRepository: CidSettingsRepository,
    private val checkPermissionUseCase: PermissionChecker,
) {

    fun canGetTopSpammers(): Boolean {
        if (!privacySettingsRepository.isVisible()) {
            Debug.Log.d(TAG, "Privacy not accepted -> cancel")
            return false
        }

        if (!checkPermissionUseCase.isContactsPermissionGranted()) {
            Debug.Log.d(TAG, "No contacts permission -> cancel")
            return false
        }

        if (!sdkInternalSettingsRepository.isAutoStartEnabled()) {
            Debug.Log.d(TAG, "isBlockTopSpammers: isTopSpammersFeatureEnabled=false -> cancel")
            return false
        }

        if (!sdkSettingsRepository.isBlockTopSpammers) {
            Debug.Log.d(TAG, "isBlockTopSpammers: isBlockTopSpammers=false -> cancel")
            return false
        }

        val isLimitedMode = sdkInternalSettingsRepository.isDrawOnTopEnabled()
        // With draw-on-top enabled and notifications disabled the result is false; with
        // draw-on-top disabled this gate passes whatever the notifications setting is.
        if (isLimitedMode && !sdkInternalSettingsRepository.isNotificationsEnabled()) {
            Debug.Log.d(
                TAG,
                "isBlockTopSpammers: isLimitedModeAndCallerIdRoleDisabled=true -> cancel"
            )
            return false
        }

        // Reached only when every gate above has passed.
        return true
    }

    private companion object {
        const val TAG = "CanGetTopSpammersUseCase"
    }
}
