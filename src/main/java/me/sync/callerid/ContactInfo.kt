package me.sync.callerid

/**
 * The contact a reminder calls back: its number and, when known, its name.
 */
typealias ContactInfo = ReminderContactInfo
