package me.sync.callerid

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import me.sync.callerid.calls.common.fromJsonOrNull
import me.sync.callerid.calls.common.toJsonOrNull

/**
 * The component's Gson behind an injectable mapper. Both directions swallow Gson's exceptions and
 * yield null instead.
 */
internal class JsonUtils @Inject constructor(
    private val gson: Gson,
) {
    fun <T> fromJsonOrNull(json: String?, typeToken: TypeToken<T>): T? = gson.fromJsonOrNull(json, typeToken)

    fun <T> toJson(src: T, typeToken: TypeToken<T>): String? = gson.toJsonOrNull(src, typeToken)
}
