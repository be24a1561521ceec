package me.sync.callerid

import android.content.Context
import android.content.Intent

/**
 * MIUI's permission editor: the system's MIUI version and, from MIUI 8 on, the editor screen of
 * the security center.
 */
internal object SettingsIntentFactory {
    /**
     * Major version from ro.miui.ui.version.name ("V12" gives 12); 0 when it is not MIUI or the
     * value cannot be read. Read once, on first use.
     */
    val miuiVersion: Lazy<Int> = lazy {
        RomUtils.getSystemProperty("ro.miui.ui.version.name")
            ?.trim()
            ?.trimStart('V', 'v')
            ?.toIntOrNull()
            ?: 0
    }

    /**
     * The permission editor of MIUI 8 and later, for this app's package.
     */
    fun createIntent(context: Context): Intent {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity"
        )
        intent.putExtra("extra_pkgname", context.packageName)
        return intent
    }
}
