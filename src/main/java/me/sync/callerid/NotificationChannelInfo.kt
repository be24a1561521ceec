/*
 * Holds a channel id provider, a channel name and an optional sound URI.
 */
package me.sync.callerid

import android.net.Uri

data class NotificationChannelInfo(
    val channelInfoProvider: ChannelIdProvider,
    val channelName: String,
    val soundUri: Uri?,
)
