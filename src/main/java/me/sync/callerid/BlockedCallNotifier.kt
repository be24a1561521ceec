/*
 * Builds and posts the high-priority notifications shown for blocked calls, all on one channel
 * whose id comes from a ChannelIdProvider backed by the cid preferences. On creation it deletes
 * and then recreates that channel with the current sound. Each notification rebuilds its icon and
 * sound and reads the channel id again. The application type picks the title and icon: the SDK
 * application's name and icon for CallerId, and a spam-blocker label and drawable otherwise.
 * Generic messages all use one fixed id, while blocked numbers get per-number ids and an unblock
 * action.
 */
package me.sync.callerid

import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import me.sync.callerid.calls.common.getApplicationIconBitmap
import me.sync.callerid.calls.common.getDrawableBitmapCompat
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidUnblockReceiver
import me.sync.sdkcallerid.R

@Singleton
class BlockedCallNotifier @Inject constructor(
    @ApplicationContext private val context: Context,
    @Named("cid") preferences: SharedPreferences,
    private val notification: NotificationHelper,
    private val ringtonePicker: UserSettingsHolder,
    private val activityNavigationManager: ActivityNavigationManager,
    private val applicationType: CidApplicationType,
) {
    /**
     * Shared by the channel info used at channel creation and by both builders, which read their
     * channel id from it.
     */
    private val channelInfoProvider = ChannelIdProvider(
        channelKey = "blocked_channel_id",
        prefs = preferences,
        channelIdKey = "blockChannelId",
    )

    /**
     * Delete comes before create so the channel is rebuilt with the sound resolved now, because
     * Android keeps a channel's sound fixed once the channel exists.
     */
    init {
        deleteNotificationChannel2(
            context = context,
            channelId = "blocked_channel_id",
        )

        val notificationChannelInfo = createChannelInfo()

        createNotificationChannel2(
            context = context,
            channelInformation = notificationChannelInfo
        )
    }

    /**
     * Resolves the sound in two steps: the saved URI string if there is one and it parses,
     * otherwise the system default notification sound. If both steps fail the sound stays null,
     * and caught exceptions are only logged. Example: with no saved string, the default
     * notification URI is used. Both notify methods also call this to set the builder's sound.
     */
    fun createChannelInfo(): NotificationChannelInfo {
        val uriStr = ringtonePicker.userSettings.getNotificationSoundUri()

        var uriRes: Uri? = null
        if (uriStr != null) {
            try {
                uriRes = Uri.parse(uriStr)
            } catch (e: Exception) {
                e.logError()
            }
        }

        // Reached when no string was saved and also when parsing threw.
        if (uriRes == null) {
            try {
                uriRes = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            } catch (e: Exception) {
                e.logError()
            }
        }

        Debug.Log.v("NotificationRingtonePicker", "Current: $uriRes")

        return NotificationChannelInfo(
            channelInfoProvider = channelInfoProvider,
            channelName = context.getString(R.string.cid_channel_name_block_id),
            soundUri = uriRes
        )
    }

    /**
     * Returns null when the bitmap helper yields no bitmap, and callers then leave the small icon
     * unset.
     */
    fun createAppIcon(): IconCompat? {
        val icon = when(applicationType) {
            CidApplicationType.CallerId -> getApplicationIconBitmap(context)
            CidApplicationType.Game,
            CidApplicationType.General ->
                context.getDrawableBitmapCompat(R.drawable.cid_ic_big_spammer)
        }
        return icon?.let { IconCompat.createWithBitmap(it) }
    }


    /**
     * The context parameter builds the notification and resolves messageId as a string resource,
     * while the field context supplies the app name.
     */
    fun showBlockedNotification(context: Context, messageId: Int) {
        val iconCompat = createAppIcon()
        val appName = when(applicationType) {
            CidApplicationType.CallerId -> getSdkApplicationName(this.context)
            CidApplicationType.Game,
            CidApplicationType.General -> this.context.getString(R.string.spam_blocker)
        }

        val builder = NotificationCompat
            .Builder(context, channelInfoProvider.getOrCreateChannelId())
            .run {
                // With no icon, run returns the builder unchanged so the chain can go on.
                iconCompat?.let { setSmallIcon(it) } ?: this
            }
            .setContentTitle(appName)
            .setContentText(context.getString(messageId))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setSound(createChannelInfo().soundUri)

        // Every call passes the same id, the hash of the companion's tag, unlike the per-number
        // ids in notifyBlockedNumber.
        notification.show(notificationTag.hashCode(), builder)
    }

    /**
     * A number rejected from the block list or the spam list: the notification shows the number
     * and offers to unblock it through CidUnblockReceiver. Its id is the number's hash, which is
     * what the receiver cancels.
     */
    fun notifyBlockedNumber(context: Context, phoneNumber: String, reason: BlockReason) {
        Debug.Log.v("CallerIdNotifier", "notifyBlockedNumber: $reason")
        val appName = when(applicationType) {
            CidApplicationType.CallerId -> getSdkApplicationName(this.context)
            CidApplicationType.Game,
            CidApplicationType.General -> this.context.getString(R.string.spam_blocker)
        }
        // Uses the fixed receiver request code and the flags from getPendingIntentFlags, and the
        // number travels inside the intent from CidUnblockReceiver.createIntent.
        val unblockIntent = PendingIntent.getBroadcast(
            context,
            CidUnblockReceiver.REQUEST_CODE,
            CidUnblockReceiver.createIntent(phoneNumber, context),
            getPendingIntentFlags()
        )

        val builder = NotificationCompat
            .Builder(context, channelInfoProvider.getOrCreateChannelId())
            .run {
                createAppIcon()?.let { setSmallIcon(it) } ?: this
            }
            .setContentTitle(appName)
            .setContentText(phoneNumber)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setSound(createChannelInfo().soundUri)
            .addAction(R.drawable.cid_ic_block, context.getString(R.string.cid_unblock), unblockIntent)

        // Equal number strings give equal ids. Different spellings of one number, for example with
        // or without a leading plus, hash differently.
        notification.show(phoneNumber.hashCode(), builder)
    }

    companion object {
        /**
         * Set once when the companion is initialized, so its hash, the shared id, stays the same
         * for the life of the class.
         */
        val notificationTag = ErrorLogger.newUuid()
    }
}
