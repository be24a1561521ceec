/*
 * Returns true for a phone whose number is empty or whitespace.
 */
package me.sync.callerid

internal val BlankPhoneFilter: (Phone) -> Boolean = { it.number.isBlank() }
