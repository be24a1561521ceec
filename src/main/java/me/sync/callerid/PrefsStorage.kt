/*
 * Storage that passes context, settings and section header to the base class and also exposes a
 * SharedPreferences instance.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences

internal class PrefsStorage(
    val appContext: Context,
    val sharedPreferences: SharedPreferences,
    sdkSettings: SdkSettings?,
    sectionHeader: SectionHeader?
) : BaseStorage(appContext, sdkSettings, sectionHeader)
