/*
 * Removes only leading whitespace; trailing whitespace stays, and an all-whitespace string becomes
 * empty.
 */
package me.sync.callerid

internal object StringTrim {
    @JvmStatic
    fun trimLeft(s: String): String = s.replace("^\\s+".toRegex(), "")
}
