/*
 * Adapts PermissionDelegate to the ResultCallback and Listenable interfaces, forwarding each call,
 * sometimes to a method with a different name. View binding, overlay requests, activity results
 * and lifecycle events pass straight through. The controller keeps no state of its own, and the
 * injected context is not stored.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

import me.sync.callerid.calls.debug.Debug

internal class SliderPermissionController @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionDelegate: PermissionDelegate
) : ResultCallback, Listenable {

    override fun getCurrentView(): HostComponent? {
        return permissionDelegate.view
    }

    override val view: HostComponent?
        get() = permissionDelegate.view

    override fun bind(view: HostComponent) {
        permissionDelegate.attachView(view)
    }

    override fun askOverlayPermission(fragment: Fragment) {
        Debug.Log.d(TAG, "askOverlayPermission: $fragment")
        permissionDelegate.getDrawOnTopDelegate().askOverlayPermission(fragment)
    }

    /**
     * The answer comes from the delegate's askSpecialPermission.
     */
    override fun isPermissionGranted(): Boolean =
        permissionDelegate.askSpecialPermission()

    /**
     * Loading state is the delegate's permissionsGrantedFlow.
     */
    override fun getLoadingFlow(): Flow<Boolean> {
        return permissionDelegate.permissionsGrantedFlow
    }

    /**
     * Refresh is mapped to the delegate's onResume.
     */
    override fun refresh() {
        permissionDelegate.onResume()
    }

    /**
     * The blocked state comes from askAutoStartPermission.
     */
    override fun isPermissionBlocked(): Boolean = permissionDelegate.askAutoStartPermission()

    /**
     * Reads the current permissionsGrantedState value without suspending.
     */
    override fun isOverlayGranted(): Boolean = permissionDelegate.permissionsGrantedState.value

    /**
     * Starts the delegate watching its permission flows; the hash code in the log tells instances
     * apart.
     */
    override fun init() {
        Debug.Log.d(TAG, "init: ${hashCode()}")
        permissionDelegate.watchPermissionFlows()
    }

    override fun shutDown() {
        Debug.Log.d(TAG, "shutDown: ${hashCode()}")

        // Shutdown is mapped to the delegate's onDestroy.
        permissionDelegate.onDestroy()
    }

    override fun unbind() {
        permissionDelegate.detachView()
    }

    override fun onActivityResult(i: Int, i1: Int, intent: Intent?) {
        permissionDelegate.onActivityResult(i, i1, intent)
    }

    override fun onStop() {
        // Lifecycle names differ here: onStop requests a permission re-check, and onDestroy below
        // calls the delegate's onPause.
        permissionDelegate.requestVerifyPermissions()
    }

    override fun onDestroy() {
        permissionDelegate.onPause()
    }

    companion object {
        private const val TAG = "PermissionController"
    }
}
