package me.sync.callerid

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidSetupConfigProvider

/**
 * Holds the application context plus an optional setup provider and a required game setup
 * provider.
 */
internal class SetupConfigRepository @Inject constructor(
    @param:ApplicationContext val context: Context,
    val configProvider: CidSetupConfigProvider?,
    val gameConfigProvider: CidGameSetupConfigProvider
)
