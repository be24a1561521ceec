package me.sync.callerid

/**
 * Used with filterNot, so it keeps entries whose number has text.
 */
internal val BlankPhoneFilter: (PhoneNumberEntry) -> Boolean = { it.number.isBlank() }
