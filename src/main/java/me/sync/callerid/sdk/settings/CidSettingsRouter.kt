/*
 * Exposes one call, openSettings, which takes the Activity to open settings from.
 */
package me.sync.callerid.sdk.settings

import android.app.Activity

interface CidSettingsRouter {
    fun openSettings(activity: Activity)
}
