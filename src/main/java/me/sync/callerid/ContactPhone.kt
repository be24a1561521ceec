/*
 * Pairs a phone number string with its label type for a contact.
 */
package me.sync.callerid

data class ContactPhone(
    val number: String,
    val phoneType: PhoneNumberLabel,
)
