package me.sync.callerid

/**
 * Coordinates and place fields are nullable and may be absent independently.
 */
data class GeoLocationDTO(
    val id: Long,
    val phoneNumber: String,
    val latitude: Double?,
    val longitude: Double?,
    val country: String?,
    val countryCode: String?,
    val region: String?
)
