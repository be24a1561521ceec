package me.sync.callerid

/**
 * Being a data class, equality compares both the number string and its label.
 */
data class Phone(
    val phone: String,
    val phoneType: PhoneNumberLabel,
)
