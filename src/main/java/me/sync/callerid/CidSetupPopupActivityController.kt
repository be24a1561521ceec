/*
 * Decides whether to show the permission hint popup and tracks whether it is visible. A show
 * request sets popupVisible and starts the popup after a delay taken from remote config, through a
 * main-thread handler. Hiding clears the flag, cancels any pending start and finishes the popup if
 * it is the active activity. Both calls share the handler, so hidePopupActivity can cancel a start
 * that showPopupActivity scheduled but that has not run yet.
 */
package me.sync.callerid

import android.content.Context
import android.os.Handler
import android.os.Looper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupPopupActivity

@Singleton
class CidSetupPopupActivityController @Inject constructor(
    private val activeActivity: ActiveActivity,
    val sdkInternalSettingsRepository: SdkSettingsRepository,
    val applicationType: CidApplicationType,
) {

    private val handler = Handler(Looper.getMainLooper())

    val popupVisible = MutableStateFlow(false)

    fun showPopupActivity(context: Context, requestCode: Int) {
        // A game app whose setup flow goes direct to permissions always gets the popup; any other
        // app gets it only when the overlay mode is not None.
        if (applicationType == CidApplicationType.Game
            && sdkInternalSettingsRepository.remoteConfig.mainScreenUiMode == SetupFlowType.DirectToPermissions) {

            Debug.Log.v(TAG, "showPopupActivity")
            popupVisible.tryEmit(true)
            CidSetupPopupActivity.startDelayed(context, requestCode, handler, sdkInternalSettingsRepository.remoteConfig.permissionsOverlayDelayMils)

        } else if (sdkInternalSettingsRepository.remoteConfig.permissionsOverlayMode != PermissionsOverlayMode.None) {
            Debug.Log.v(TAG, "showPopupActivity")
            popupVisible.tryEmit(true)
            CidSetupPopupActivity.startDelayed(context, requestCode, handler, sdkInternalSettingsRepository.remoteConfig.permissionsOverlayDelayMils)
        } else {
            Debug.Log.v(TAG, "showPopupActivity: skip")
        }
    }

    /**
     * The setup screen is in front again, so a hint popup still shown over the settings page is
     * closed.
     */
    fun onSetupStarted() {
        hidePopupActivity()
    }

    fun hidePopupActivity() {
        Debug.Log.v(TAG, "hidePopupActivity")
        popupVisible.tryEmit(false)
        // Passing null removes every pending callback and message on this handler, including a
        // delayed popup start that has not run yet.
        handler.removeCallbacksAndMessages(null)
        (activeActivity.activity as? CidSetupPopupActivity)?.finish()
    }

    companion object {
        private const val TAG = "CidSetupPopupActivityController"
    }
}
