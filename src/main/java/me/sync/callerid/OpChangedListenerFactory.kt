/*
 * Builds AppOpsManager listeners that signal the draw-on-top permission delegate when the overlay
 * app-op changes for this app, by setting a new value on its refreshFlow.
 */
package me.sync.callerid

import android.app.AppOpsManager

import me.sync.callerid.calls.debug.Debug

internal class OpChangedListenerFactory(val host: DrawOnTopPermissionDelegate) :
    () -> AppOpsManager.OnOpChangedListener {

    override fun invoke(): AppOpsManager.OnOpChangedListener {
        // Package name is read once, when the listener is created, and captured by the lambda.
        val packageName = host.context.packageName
        return AppOpsManager.OnOpChangedListener { op, changedPackageName ->
            onOpChanged(packageName, host, op, changedPackageName)
        }
    }

    companion object {
        fun onOpChanged(
            packageName: String?,
            host: DrawOnTopPermissionDelegate,
            op: String?,
            changedPackageName: String?
        ) {
            // Events for other packages or other ops are ignored; a fresh Any() never equals the
            // previous value, so repeated events still count as changes.
            if (packageName == changedPackageName && AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW == op) {
                Debug.Log.d("DrawOnTopPermissionDelegate", "onOpChangedListener : changed")
                host.refreshFlow.value = Any()
            }
        }
    }
}
