/*
 * Identity of a SIM, serialized by Gson: subscription id and optional number.
 */
package me.sync.callerid.calls.sim

import com.google.gson.annotations.SerializedName

data class SimCardId(
    @SerializedName("subscriptionId")
    val subscriptionId: Int,
    @SerializedName("number")
    val number: String?
)
