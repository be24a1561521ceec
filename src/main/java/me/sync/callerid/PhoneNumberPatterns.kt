package me.sync.callerid

/**
 * Characters stripped from an E.164 number to store and send it: everything but the digits, so
 * "+14155550100" becomes "14155550100".
 */
object PhoneNumberPatterns {
    val regex: Lazy<Regex> = lazy { Regex("[^0-9]") }
}
