/*
 * Tests whether a package is installed by asking PackageManager for its info.
 */
package me.sync.callerid

import android.content.Context
import android.content.pm.PackageManager

object PackageChecker {
    fun isPackageExisted(context: Context, targetPackage: String): Boolean {
        val pm: PackageManager = context.packageManager
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package gives false; any successful lookup gives true.
            return false
        }
        return true
    }
}
