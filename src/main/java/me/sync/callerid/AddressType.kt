package me.sync.callerid

/**
 * The type of a contact address (ContactAddress).
 */
enum class AddressType {
    HOME,
    WORK,
    OTHER,
}
