/*
 * A Parcelable record of download speed, upload speed and network type.
 */
package me.sync.callerid.calls.flow

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NetworkInfo(
    val downSpeed: Int,
    val upSpeed: Int,
    val networkType: NetworkType
): Parcelable {
    /**
     * Folds the fields with multiplier 31, so speeds 1 and 2 give 33 before the type hash is
     * added.
     */
    override fun hashCode(): Int {
        var result = downSpeed
        result = 31 * result + upSpeed
        result = 31 * result + networkType.hashCode()
        return result
    }
}
