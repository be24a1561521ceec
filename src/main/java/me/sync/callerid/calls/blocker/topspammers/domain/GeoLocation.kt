/*
 * Holds a location that Gson fills from the JSON keys latitude, longitude, country, country_code
 * and region. The setters are private, so values arrive only through Gson's reflective field
 * writes. equals, hashCode and toString all use the same five fields, which keeps equal objects
 * hashing alike.
 */
package me.sync.callerid.calls.blocker.topspammers.domain

import com.google.gson.annotations.SerializedName

class GeoLocation {
    @SerializedName("latitude")
    var latitude: Double? = null
        private set

    @SerializedName("longitude")
    var longitude: Double? = null
        private set

    @SerializedName("country")
    var country: String? = null
        private set

    @SerializedName("country_code")
    var countryCode: String? = null
        private set

    @SerializedName("region")
    var region: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is GeoLocation)
            return false
        // The casts to Any? make Kotlin use Double.equals instead of IEEE comparison, so NaN
        // equals NaN and 0.0 differs from -0.0; this matches how Double.hashCode treats those
        // values.
        if ((latitude as Any?) != (other.latitude as Any?))
            return false
        if ((longitude as Any?) != (other.longitude as Any?))
            return false
        if (country != other.country)
            return false
        if (countryCode != other.countryCode)
            return false
        if (region != other.region)
            return false
        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0 through Kotlin's nullable hashCode extension, so an instance with
        // all five fields null hashes to 0.
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + country.hashCode()
        result = 31 * result + countryCode.hashCode()
        result = 31 * result + region.hashCode()
        return result
    }

    override fun toString(): String {
        return "GeoLocation(" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", country=" + country +
                ", countryCode=" + countryCode +
                ", region=" + region +
                ')'.toString()
    }
}
