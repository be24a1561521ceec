/*
 * Location data for one phone number: nullable coordinates, country, country code and region, with
 * locationId defaulting to 0.
 */
package me.sync.callerid

data class GeoLocationDto(
    @JvmField val locationId: Long = 0,
    @JvmField val phoneNumber: String,
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
    @JvmField val country: String?,
    @JvmField val countryCode: String?,
    @JvmField val region: String?
)
