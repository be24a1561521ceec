/*
 * Sets up the reminder notification channel once per singleton instance. reminderChannel is built
 * from the fixed id "channel_id__reminder_id", the "cid" preferences and the key
 * "reminderChannelId". Construction deletes the channel under that fixed id before creating one
 * from createReminderChannel, which pairs reminderChannel with a localized name and the URI that
 * uriStorage returns at that call.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

@Singleton
class ReminderNotificationChannels @Inject constructor(
    val context: Context,
    val uriStorage: UriStorage,
    @Named("cid")
    preferences: SharedPreferences,
    val notification: NotificationHelper,
    val phoneHelper: CidPhoneNumberHelper
) {
    val reminderChannel = ChannelIdProvider(
        "channel_id__reminder_id",
        preferences,
        "reminderChannelId"
    )

    init {
        deleteNotificationChannel2(context, "channel_id__reminder_id")
        createNotificationChannel2(context, createReminderChannel())
    }

    fun createReminderChannel() = NotificationChannelInfo(
        reminderChannel,
        context.getString(R.string.cid_channel_name_reminder_id),
        uriStorage.getUri()
    )
}
