package me.sync.callerid

/**
 * An offline caller together with the stored location of its number, when there is one.
 */
data class OfflineCallerWithLocationDto(
    val callerId: OfflineCallerId,
    val location: GeoLocationDto?,
)
