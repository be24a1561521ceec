/*
 * Gson model of a location block with private coordinates and public country, country code and
 * region strings.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so GeoLocation() with no arguments is valid.
 */
data class GeoLocation(
    @SerializedName("latitude")
    private val latitude: Float? = null,

    @SerializedName("longitude")
    private val longitude: Float? = null,

    @SerializedName("country")
    val country: String? = null,

    @SerializedName("country_code")
    val countryCode: String? = null,

    @SerializedName("region")
    val region: String? = null,
)
