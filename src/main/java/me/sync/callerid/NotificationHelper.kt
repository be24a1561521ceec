/*
 * Posts and cancels notifications through the system NotificationManager. Posting needs overlay
 * permission from the permission checker, while cancelling has no such check.
 */
package me.sync.callerid

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import dagger.Reusable
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug

@Reusable
class NotificationHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val checkPermissionUseCase: PermissionChecker,
) : CallerIdNotifier {

    override fun show(
        id: Int,
        builder: NotificationCompat.Builder
    ) {
        // Without the permission the notification is dropped, not queued, so granting it later
        // does not bring this one back.
        if (!checkPermissionUseCase.isOverlayAllowed) {
            Debug.Log.v("Notification", "show: no permission -> skip")
            return
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notifySafely(id, builder, null)
    }

    override fun cancel(id: Int) {
        Debug.Log.v("Notification", "cancel: $id")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling an id with nothing posted does nothing, so this can run whether or not show
        // posted.
        notificationManager.cancel(id)
    }
}
