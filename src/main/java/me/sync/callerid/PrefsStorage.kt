package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences

/**
 * Adds the context and SharedPreferences to BaseStorage's settings and section header.
 */
internal class PrefsStorage(
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    sdkSettings: SdkSettings?,
    sectionHeader: SectionHeader?
) : BaseStorage(context, sdkSettings, sectionHeader)
