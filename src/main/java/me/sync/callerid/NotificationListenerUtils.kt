/*
 * Checks whether this app is an enabled notification listener, and builds an intent to the system
 * screen that grants that access. On API 23 and below the check reads the secure setting; above
 * that it uses the compat list of enabled packages. The intent targets the per-listener detail
 * screen on API 30 and later, but only when some activity resolves it. Otherwise it opens the
 * general listener list, with extras naming the component.
 */
package me.sync.callerid

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.service.notification.NotificationListenerService

import androidx.core.app.NotificationManagerCompat

object NotificationListenerUtils {

    fun isNotificationListenerEnabled(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val promotedListener =
                Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
            // This is a substring match on the raw setting text, and a null setting yields false.
            promotedListener?.contains(context.packageName) == true
        } else {
            val notificationManager = NotificationManagerCompat.getEnabledListenerPackages(context)
            notificationManager.contains(context.packageName)
        }
    }

    fun createNotificationListenerSettingsIntent(context: Context, clazz: Class<out NotificationListenerService>): Intent {
        val packageName = context.packageName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS)
                .putExtra(
                    Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME,
                    ComponentName(context.opPackageName, clazz.name).flattenToString()
                )
            // If no activity resolves the detail intent, control falls through to the general
            // settings screen.
            val activities = context.packageManager.queryIntentActivities(intent, 0)
            if (activities.isNotEmpty()) {
                return intent
            }
        }
        return Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).apply {
            val fragmentArgKey = ":settings:fragment_args_key"
            val showFragmentArgKey = ":settings:show_fragment_args"
            // The component is written as package/class and put under the args key twice:
            // directly, and again inside a bundle under the show key.
            val componentName = "$packageName/${clazz.name}"
            putExtra(fragmentArgKey, componentName)
            val componentNameBundle = Bundle().apply {
                putString(fragmentArgKey, componentName)
            }
            putExtra(showFragmentArgKey, componentNameBundle)
        }
    }

}
