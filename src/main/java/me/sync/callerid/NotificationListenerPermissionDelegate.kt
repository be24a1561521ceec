package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.sdk.CidNotificationListenerConfig

/**
 * Defines no members. checkPermissionUseCase is a plain parameter, not a property, so it is not
 * kept after construction.
 */
internal class NotificationListenerPermissionDelegate @Inject constructor(
    @param:ApplicationContext private val context: Context,
    checkPermissionUseCase: PermissionChecker,
    private val notificationListenerConfig: CidNotificationListenerConfig,
    private val popupActivityController: CidSetupPopupActivityController,
    private val internalSettingsRepository: SdkSettingsRepository,
) {
}
