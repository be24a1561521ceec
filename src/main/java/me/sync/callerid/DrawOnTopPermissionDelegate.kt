/*
 * Tracks the draw-over-other-apps permission during setup and publishes it through
 * permissionGrantedFlow. askOverlayPermission registers an app-ops listener, opens the system
 * overlay settings for this package and shows the setup popup, and a later op change for this
 * package re-checks the permission after a wait. watchOverlayPermissions re-checks whenever
 * refreshFlow gets a new value, which onPause supplies, while watchOverlayPermissionGranted turns
 * later grants into callbacks. Both watchers run in scope, which onDestroy clears after stopping
 * the listener if one was registered.
 */
package me.sync.callerid

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope

internal class DrawOnTopPermissionDelegate @Inject constructor(
    @param:ApplicationContext internal val context: Context,
    private val checkPermissionUseCase: PermissionChecker,
    private val popupActivityController: CidSetupPopupActivityController,
    private val internalSettingsRepository: SdkSettingsRepository,
) {

    private val scope = ReusableCallerIdScope.create()
    private val secondaryScope = ReusableCallerIdScope.create()

    internal val permissionGrantedFlow = MutableStateFlow(false)
    internal val refreshFlow = MutableStateFlow(Any())

    /**
     * Set by askOverlayPermission so onDestroy calls stopWatchingMode only after startWatchingMode
     * has run.
     */
    private var permissionRequested = false

    private val overlayListener by lazy(mode = LazyThreadSafetyMode.NONE) {
        // App ops reports changes for any package, so only this app's own package triggers a
        // re-check, which runs in secondaryScope after a 1000 ms wait.
        AppOpsManager.OnOpChangedListener { op, callbackPackageName ->
            if (context.packageName == callbackPackageName) {
                Debug.Log.d("DrawOnTopPermissionDelegate", "overlayListener op = $op")
                secondaryScope.launch {
                    delay(1000)
                    permissionGrantedFlow.emit(checkPermissionUseCase.isOverlayPermissionGranted())
                }
            }
        }
    }

    private val appOpsManager by lazy(mode = LazyThreadSafetyMode.NONE) {
        context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    }

    fun askOverlayPermission(fragment: Fragment) {
        Debug.Log.d("DrawOnTopPermissionDelegate", "askOverlayPermission")

        permissionRequested = true
        // Registered before the settings screen opens, so a change made there reaches
        // overlayListener.
        appOpsManager.startWatchingMode(
            AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
            null,
            overlayListener
        )

        fragment.startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                "package:${context.packageName}".toUri()
            ),
            40312
        )

        popupActivityController.showPopupActivity(context, 1)
    }

    fun onDestroy() {
        Debug.Log.d("DrawOnTopPermissionDelegate", "onDestroy")

        if (permissionRequested)
            appOpsManager.stopWatchingMode(overlayListener)

        scope.clear()
    }

    /**
     * Publishes the current overlay permission on every refresh request.
     */
    fun watchOverlayPermissions() {
        refreshFlow
            .onEach { permissionGrantedFlow.emit(isOverlayPermissionGranted()) }
            .launchIn(scope)
    }

    /**
     * Runs onGranted each time the overlay permission turns granted after watching started.
     */
    fun watchOverlayPermissionGranted(onGranted: () -> Unit) {
        permissionGrantedFlow
            .drop(1)
            .distinctUntilChanged()
            .filter { it }
            .onEach { onGranted() }
            .launchIn(scope)
    }

    /**
     * The overlay state is checked again when the setup screen pauses.
     */
    fun onPause() {
        // A new Any() never equals the current value, so the StateFlow always emits it and the
        // collector started by watchOverlayPermissions re-reads the permission.
        refreshFlow.value = Any()
    }

    fun isOverlayPermissionGranted(): Boolean {
        val result = checkPermissionUseCase.isOverlayPermissionGranted()
        Debug.Log.d("DrawOnTopPermissionDelegate", "isOverdrawPermissionGranted: $result")
        return result
    }
}
