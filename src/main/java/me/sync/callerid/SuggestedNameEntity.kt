/*
 * Immutable record of a suggested name for a normalized phone number, with an optional spammer
 * flag.
 */
package me.sync.callerid

data class SuggestedNameEntity(
    val id: Long,
    val normalizedPhoneNumber: String,
    val suggestedName: String?,
    val suggestedAsSpammer: Boolean?
)
