/*
 * Predicate that accepts a notification action only when it has a pending intent attached.
 */
package me.sync.callerid

import androidx.core.app.NotificationCompat

internal object ActionIntentFilter : (NotificationCompat.Action) -> Boolean {
    override fun invoke(action: NotificationCompat.Action): Boolean {
        return action.actionIntent != null
    }
}
