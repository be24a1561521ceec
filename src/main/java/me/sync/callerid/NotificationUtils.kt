/*
 * Helpers for building and posting notifications. They create or delete a high-importance channel
 * on API 26 and later, and give PendingIntent flags that fit the running API level. They also post
 * a notification, retrying once without sound if the first post throws.
 */
package me.sync.callerid

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import androidx.core.app.NotificationCompat
import me.sync.callerid.calls.debug.Debug

fun createNotificationChannel2(
    context: Context,
    channelInformation: NotificationChannelInfo
) {
    // Notification channels exist only from API 26; on older devices this function does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel(
            channelInformation.channelInfoProvider.getOrCreateChannelId(),
            channelInformation.channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        // A null sound makes the channel silent instead of falling back to the system default
        // sound.
        if (channelInformation.soundUri == null) {
            notificationChannel.setSound(null, null)
        } else {
            val soundUri = channelInformation.soundUri
            val usage = AudioAttributes.USAGE_NOTIFICATION
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(usage)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            notificationChannel.setSound(soundUri, audioAttributes)
        }
        notificationChannel.enableLights(true)
        notificationChannel.enableVibration(true)
        notificationChannel.importance = NotificationManager.IMPORTANCE_HIGH
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // Android applies sound, importance and similar settings only when a channel ID is first
        // created; later calls with the same ID do not change them.
        notificationManager.createNotificationChannel(notificationChannel)
    }
}

fun deleteNotificationChannel2(context: Context, channelId: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.deleteNotificationChannel(channelId)
    }
}

/**
 * Always includes FLAG_UPDATE_CURRENT, and adds FLAG_IMMUTABLE from API 23.
 */
fun getPendingIntentFlags(): Int {
    var flags = PendingIntent.FLAG_UPDATE_CURRENT
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        flags = flags or PendingIntent.FLAG_IMMUTABLE
    }
    return flags
}

/**
 * Any exception from notify is logged rather than thrown, so a failed post never crashes the
 * caller; a null tag posts an untagged notification.
 */
fun NotificationManager.notifySafely(
    id: Int,
    notificationBuilder: NotificationCompat.Builder,
    tag: String?
) {
    try {
        notify(tag, id, notificationBuilder.build())
    } catch (e: Exception) {
        Debug.Log.e("Error", "Error", e)

        // retry without a sound
        try {
            // setSound(null) changes the caller's builder, so the sound stays cleared after this
            // retry.
            notify(
                tag,
                id,
                notificationBuilder.setSound(null).build()
            )
        } catch (e: Exception) {
            Debug.Log.e("Error", "setSound(null) -> Error", e)
        }
    }
}
