package me.sync.callerid

/**
 * One row of the blocked_numbers table.
 */
data class PhoneNumberResult(@JvmField val phoneNumber: String?) {
    val number: String
        get() = phoneNumber.orEmpty()
}

typealias IsBlockedNumber = PhoneNumberResult
