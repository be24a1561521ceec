/*
 * Adapts OnePagePermissionDelegate to the ResultCallback and Listenable interfaces: each override
 * forwards to a single delegate call, and the class keeps no state of its own. The lifecycle-style
 * calls map onto differently named delegate steps: init starts watching permission flows, refresh
 * calls onResume, onStop requests verification, onDestroy calls onPause and shutDown calls
 * onDestroy. A change on either side must keep this mapping. The granted state is exposed both as
 * a current value and as a flow.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import me.sync.callerid.calls.debug.Debug

internal class PermissionController @Inject constructor(
    @ApplicationContext
    context: Context,
    val permissionDelegate: OnePagePermissionDelegate,
) : ResultCallback, Listenable {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        permissionDelegate.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the current state synchronously; use getLoadingFlow to react to changes.
     */
    override fun isOverlayGranted(): Boolean {
        return permissionDelegate.permissionsGrantedState.value
    }

    override fun shutDown() {
        Debug.Log.d("PermissionController", "shutDown: " + hashCode())
        permissionDelegate.onDestroy()
    }

    /**
     * Returns the same permission view as view.
     */
    override fun getCurrentView(): HostComponent? {
        return permissionDelegate.view
    }

    /**
     * Both view and getCurrentView read the delegate's view on every access, so they follow bind
     * and unbind.
     */
    override val view: HostComponent?
        get() = permissionDelegate.view

    override fun init() {
        Debug.Log.d("PermissionController", "init: " + hashCode())
        permissionDelegate.watchPermissionFlows()
    }

    override fun getLoadingFlow(): Flow<Boolean> {
        return permissionDelegate.permissionsGrantedFlow
    }

    override fun refresh() {
        permissionDelegate.onResume()
    }

    override fun bind(view: HostComponent) {
        permissionDelegate.attachView(view)
    }

    override fun askOverlayPermission(fragment: Fragment) {
        Debug.Log.d("PermissionController", "askOverlayPermission: " + fragment)
        permissionDelegate.getDrawOnTopDelegate().askOverlayPermission(fragment)
    }

    /**
     * Returns what the delegate's askSpecialPermission reports, and isPermissionBlocked likewise
     * returns askAutoStartPermission.
     */
    override fun isPermissionGranted(): Boolean {
        return permissionDelegate.askSpecialPermission()
    }

    override fun isPermissionBlocked(): Boolean {
        return permissionDelegate.askAutoStartPermission()
    }

    override fun unbind() {
        permissionDelegate.detachView()
    }

    override fun onStop() {
        permissionDelegate.requestVerifyPermissions()
    }

    override fun onDestroy() {
        permissionDelegate.onPause()
    }
}
