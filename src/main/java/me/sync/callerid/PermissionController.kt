package me.sync.callerid

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import me.sync.callerid.calls.debug.Debug

/**
 * Forwards every call to the permission delegate, adding debug logging on init, shutdown and
 * overlay requests.
 */
class PermissionController @Inject constructor(
    @ApplicationContext
    context: Context,
    private val permissionDelegate: OnePagePermissionDelegate,
) : ResultCallback, Listenable {

    /**
     * Activity results must reach the delegate so that pending permission requests can complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        permissionDelegate.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the current overlay state synchronously; use observeState to react to changes.
     */
    override fun hasOverlayPermission(): Boolean {
        return permissionDelegate.overlayState.value
    }

    override fun shutdown() {
        Debug.Log.d("PermissionController", "shutDown: " + hashCode())
        permissionDelegate.shutdown()
    }

    /**
     * Returns the same permission view as getView.
     */
    override fun getHostComponent(): HostComponent {
        return permissionDelegate.permissionView
    }

    override fun getView(): HostComponent {
        return permissionDelegate.permissionView
    }

    /**
     * Logs the hash code so init and shutdown of one instance can be paired in logs.
     */
    override fun init() {
        Debug.Log.d("PermissionController", "init: " + hashCode())
        permissionDelegate.initialize()
    }

    override fun observeState(): Flow<Boolean> {
        return permissionDelegate.stateFlow
    }

    override fun resetPermissions() {
        permissionDelegate.resetPermissions()
    }

    override fun setView(view: HostComponent) {
        permissionDelegate.setPermissionView(view)
    }

    /**
     * The overlay request is launched from the given fragment.
     */
    override fun askOverlayPermission(fragment: BaseFragment) {
        Debug.Log.d("PermissionController", "askOverlayPermission: " + fragment)
        permissionDelegate.overlayRequester.request(fragment)
    }

    override fun hasAllPermissions(): Boolean {
        return permissionDelegate.hasAllPermissions()
    }

    override fun hasPendingRequests(): Boolean {
        return permissionDelegate.hasPendingRequests()
    }

    override fun requestPermissions() {
        permissionDelegate.requestPermissions()
    }

    override fun resumeRequests() {
        permissionDelegate.resumeRequests()
    }

    override fun cancelRequests() {
        permissionDelegate.cancelRequests()
    }
}
