/*
 * Holds one phone number in raw, normalized and formatted forms.
 */
package me.sync.callerid.sdk

data class FullPhone(
    val phone: String,
    val normalizedPhone: String,
    val formattedPhone: String,
)
