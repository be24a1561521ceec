package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.internal.DelegateFactory
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hilt singleton built with the app context, the settings repository and a DelegateFactory; only
 * userSettings is kept as a property.
 */
@Singleton
class UserSettingsHolder @Inject constructor(
    @ApplicationContext context: Context,
    val userSettings: SdkSettingsRepository,
    blockNotification: DelegateFactory<*>,
)
