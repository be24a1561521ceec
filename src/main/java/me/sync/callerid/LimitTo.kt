package me.sync.callerid

/**
 * Cuts the text to at most maxLength characters.
 */
fun String.limitTo(maxLength: Int): String = if (length <= maxLength) this else substring(0, maxLength)
