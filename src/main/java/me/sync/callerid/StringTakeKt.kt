/*
 * Returns the first n characters, or the whole string when n is negative or larger than the
 * string's length.
 */
package me.sync.callerid

fun String.take(n: Int): String {
    if (n < 0 || n > this.length) return this
    return substring(0, n)
}
