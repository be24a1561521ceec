package me.sync.callerid

import androidx.core.app.NotificationCompat

/**
 * Posts and removes the SDK's notifications by id.
 */
interface CallerIdNotifier {
    fun show(id: Int, builder: NotificationCompat.Builder)

    fun cancel(id: Int)
}
