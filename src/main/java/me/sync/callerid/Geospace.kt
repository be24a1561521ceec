/*
 * Holds a nullable country and region as a value object, with equality and hash based on both
 * fields. It goes through a Parcel as two strings, country then region, and CREATOR reads them
 * back in that order.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

/**
 * Country and region pair that can be passed through a [Parcel].
 */
class Geospace(
    val country: String?,
    val region: String?
) : Parcelable {

    override fun toString(): String {
        return "Geospace(country=$country, region=$region)"
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Geospace) return false

        if (country != other.country) return false
        if (region != other.region) return false

        return true
    }

    /**
     * The result matches equals: two nulls hash to 0, so Geospace(null, null) always hashes to 0.
     */
    override fun hashCode(): Int {
        var result = country?.hashCode() ?: 0
        result = 31 * result + (region?.hashCode() ?: 0)
        return result
    }

    /**
     * The write order must match the read order in createFromParcel, or country and region swap.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(country)
        out.writeString(region)
    }

    companion object CREATOR : Parcelable.Creator<Geospace> {
        override fun createFromParcel(parcel: Parcel): Geospace {
            return Geospace(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Geospace?> {
            return arrayOfNulls(size)
        }
    }

}
