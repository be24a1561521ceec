package me.sync.callerid

/**
 * Only the type is required. Every text part may be null.
 */
data class Address(
    val type: AddressType,
    val street: String?,
    val city: String?,
    val state: String?,
    val country: String?,
)
