/*
 * Predicate that keeps a contact phone only when its number has non-whitespace text.
 */
package me.sync.callerid

internal val BlankNumberFilter: (ContactPhone) -> Boolean = { it.number.isNotBlank() }
