package me.sync.callerid

import android.app.Dialog
import android.os.Build
import android.view.WindowManager

/**
 * With needAdd, the dialog's window becomes an application overlay, so it can show over other
 * apps (e.g. during a call); only done when the overlay permission is granted.
 */
fun <T : Dialog> T.addApplicationOverlayFlagIfNeed(needAdd: Boolean): T {
    if (needAdd && ErrorLogger.canDrawOverlays(context)) {
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        window?.setType(type)
    }
    return this
}
