/*
 * A Parcelable call-event snapshot generated by Parcelize; its defaults give a not-loading event
 * of type None with no call info.
 */
package me.sync.callerid.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CidEvent(
    val isLoading: Boolean = false,
    val callType: CidEventType = CidEventType.None,
    val callInfo: CidCallInfo? = null
) : Parcelable
