/*
 * Reports the Android release and SDK level, and reads the device's ANDROID_ID, returning null
 * after logging when the read throws.
 */
package me.sync.callerid

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.Locale

fun getDeviceVersion(): String = java.lang.String.format(
    Locale.US,
    "Android %s SDK %d",
    Build.VERSION.RELEASE,
    Build.VERSION.SDK_INT
)

fun getAndroidId(context: Context): String? {
    return try {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    } catch (e: Exception) {
        ErrorLogger.logError(e)
        null
    }
}
