/*
 * Gson helpers that return null instead of throwing when parsing or serializing fails.
 */
package me.sync.callerid.calls.common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Returns null for a null string and for any Exception thrown while parsing, so a null result
 * cannot tell bad input from JSON "null".
 */
fun <T> Gson.fromJsonOrNull(s: String?, typeToken: TypeToken<T>): T? {
    var result: T? = null
    try {
        if (s != null) result = fromJson<T>(s, typeToken.type)
    } catch (ignored: Exception) {
    }

    return result
}

fun <T> Gson.toJsonOrNull(o: T): String? {
    return toJsonOrNull(o, object : TypeToken<T>() {
    })
}

/**
 * Any Exception during serialization is swallowed and gives null.
 */
fun <T> Gson.toJsonOrNull(o: T, typeToken: TypeToken<T>): String? {
    var json: String? = null
    try {
        json = toJson(o, typeToken.type)
    } catch (ignored: Exception) {
    }

    return json
}
