/*
 * Converts between hex color strings and CidColor values. The parsers use Color.parseColor and log
 * any failure. fromHex and parseHex then rethrow, while fromHexOrNull returns null. toHex formats
 * a color back into a #-prefixed uppercase string.
 */
package me.sync.callerid.calls.theme.scheme

import android.graphics.Color
import me.sync.callerid.calls.debug.Debug

fun fromHex(hex: String): CidColor {
    try {
        return CidColor(Color.parseColor(hex))
    } catch (e: Throwable) {
        Debug.Log.e("Error", "fromHex: $hex")
        throw e
    }
}

fun fromHexOrNull(hex: String): CidColor? {
    return try {
        CidColor(Color.parseColor(hex))
    } catch (e: Throwable) {
        Debug.Log.e("Error", "fromHex: $hex")
        null
    }
}

fun parseHex(hex: String): CidColor = fromHex(hex)

/**
 * The same parse as fromHex(hex), called on the hex string itself.
 */
@JvmName("fromHexString")
fun String.fromHex(): CidColor = fromHex(this)
fun CidColor.toHex(): String = toHex(color)

fun toHex(color: Int, alpha: Boolean = true): String {
    return buildString {
        append("#")
        // With alpha, 0x80FF0000 gives "#80FF0000". Without alpha, the top byte is masked off and
        // it gives "#FF0000".
        if (alpha) append(String.format("%08X", color)) else append(String.format("%06X", 0xFFFFFF and color))
    }
}
