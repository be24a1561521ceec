/*
 * Shares one regex that matches any character outside 0-9, compiled on first access and safe to
 * read from several threads.
 */
package me.sync.callerid

object DigitsRegexHolder {
    val digitsRegex: Lazy<Regex> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        Regex("[^0-9]")
    }
}
