/*
 * Detects vendor Android builds and opens a per-app permission editor for one of them. The isMiui
 * and isFlyme checks read system properties by running getprop, and isEmui checks the build
 * manufacturer. Each is computed once, on first access. openMiuiPermissionSettings picks an intent
 * by the version from SettingsIntentFactory.miuiVersion, and checks through PackageManager that
 * some activity resolves it before launching. It returns true only when it launched one.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.safedk.android.utils.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import me.sync.callerid.calls.debug.Debug

object RomUtils {
    /**
     * A failed or empty property read gives null or blank, which counts as false.
     */
    val isMiui: Lazy<Boolean> = lazy {
        val miuiVersionName = getSystemProperty("ro.miui.ui.version.name")
        !miuiVersionName.isNullOrBlank()
    }

    val isFlyme: Lazy<Boolean> = lazy {
        val flymeString = getSystemProperty("ro.build.display.id")
        if (flymeString.isNullOrBlank()) {
            false
        } else {
            // The lowercase check makes the match case-insensitive, so any capitalisation of the
            // marker counts.
            flymeString.contains("flyme") || flymeString.lowercase().contains("flyme")
        }
    }

    val isEmui: Lazy<Boolean> = lazy {
        val manufacturer = Build.MANUFACTURER
        // Matching is case-sensitive, so only a manufacturer string containing the uppercase text
        // counts.
        manufacturer.contains("HUAWEI")
    }

    // Each MIUI version exposes the app permission editor through a different screen.
    fun openMiuiPermissionSettings(context: FragmentActivity): Boolean {
        // When isMiui is false, no intent is built and the method returns false.
        if (isMiui.value) {
            // Version 5 uses the standard application details screen for this package.
            if (SettingsIntentFactory.miuiVersion.value.toInt() == 5) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", context.packageName, null)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (isIntentAvailable(context, intent)) {
                    context.startActivitySafely(intent)
                    return true
                } else {
                    Debug.Log.e("MiuiPermissions", "intent is not available!")
                }
            } else if (SettingsIntentFactory.miuiVersion.value.toInt() == 6) {
                val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", context.packageName)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (isIntentAvailable(context, intent)) {
                    context.startActivitySafely(intent)
                    return true
                } else {
                    Debug.Log.e("MiuiPermissions", "Intent is not available!")
                }
            } else if (SettingsIntentFactory.miuiVersion.value.toInt() == 7) {
                val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", context.packageName)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (isIntentAvailable(context, intent)) {
                    context.startActivitySafely(intent)
                    return true
                } else {
                    Debug.Log.e("MiuiPermissions", "Intent is not available!")
                }
            } else if (SettingsIntentFactory.miuiVersion.value.toInt() >= 8) {
                val intent = SettingsIntentFactory.createIntent(context)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (isIntentAvailable(context, intent)) {
                    context.startActivitySafely(intent)
                    return true
                } else {
                    Debug.Log.e("MiuiPermissions", "Intent is not available!")
                }
            }
        }

        return false
    }

    /**
     * Only activities that accept default-category launches are counted, and an empty result gives
     * false.
     */
    fun isIntentAvailable(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

    // Reads a system property through the getprop tool; null when it cannot be read.
    fun getSystemProperty(propName: String): String? {

        var input: BufferedReader? = null
        try {
            // Runs getprop as a separate process, and the first line of its output is taken as the
            // value.
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            val line: String = input.readLine()
            input.close()
            return line
        } catch (ex: IOException) {
            // An IOException from starting the process or reading its output is logged and gives
            // null.
            Debug.Log.e("RomUtils", "Unable to read sysprop $propName", ex)
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    Debug.Log.e("RomUtils", "Exception while closing InputStream", e)
                }
            }
        }
    }

    fun Context.startActivitySafely(intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
        // A null intent is ignored, so callers can pass an intent they may not have built.
        if (intent == null) {
            return
        }

        startActivity(intent)
    }
}
