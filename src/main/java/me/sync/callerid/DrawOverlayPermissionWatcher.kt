package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

/**
 * Logs a debug line and then runs onGranted, with no permission check of its own.
 */
class DrawOverlayPermissionWatcher(
    private val onGranted: () -> Unit
) {
    fun watchOverlayPermissionGranted() {
        Debug.Log.d("DrawOnTopPermissionDelegate", "watchOverlayPermissionGranted -> verifyPermissions")
        onGranted()
    }
}
