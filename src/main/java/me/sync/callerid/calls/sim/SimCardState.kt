/*
 * Gson-serialized SIM id with a selection flag that defaults to selected.
 */
package me.sync.callerid.calls.sim

import com.google.gson.annotations.SerializedName

data class SimCardState(
    @SerializedName("id")
    val id: SimCardId,
    @SerializedName("isSelected")
    val isSelected: Boolean = true
)
