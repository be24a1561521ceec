/*
 * Converts between a JSON string and a list of SIM card states, using the shared JSON helper with
 * an explicit list type token. A null input gives null in both directions.
 */
package me.sync.callerid.calls.sim

import com.google.gson.reflect.TypeToken

import javax.inject.Inject

import me.sync.callerid.JsonUtils

internal class SimCardStateConverter @Inject constructor(
    private val gsJsonUtils: JsonUtils
) {
    fun fromString(value: String?): List<SimCardState?>? {
        if (value == null) return null
        return gsJsonUtils.fromJsonOrNull(
            json = value,
            typeToken = object : TypeToken<List<SimCardState?>>() {}
        )
    }

    /**
     * The toJson result is asserted non-null, so a null from the helper throws here.
     */
    fun toString(value: List<SimCardState?>?): String? {
        return value?.let {
            gsJsonUtils.toJson(
                src = it,
                typeToken = object : TypeToken<List<SimCardState?>>() {}
            )!!
        }
    }
}
