package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.sdk.CidNotificationListenerConfig

/**
 * The notification-access step of the setup: the listener config, the context and the popup
 * controller it shows the hint over the settings page with. checkPermissionUseCase is a plain
 * parameter, not a property, so it is not kept after construction.
 */
internal class NotificationListenerPermissionDelegate @Inject constructor(
    @param:ApplicationContext val context: Context,
    checkPermissionUseCase: PermissionChecker,
    val notificationListenerConfig: CidNotificationListenerConfig,
    val popupActivityController: CidSetupPopupActivityController,
    private val internalSettingsRepository: SdkSettingsRepository,
)
