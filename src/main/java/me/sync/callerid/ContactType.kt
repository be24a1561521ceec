package me.sync.callerid

/**
 * The type of a contact e-mail; value is the ContactsContract Email.TYPE code.
 */
enum class ContactType(val value: Int) {
    HOME(1),
    WORK(2),
    OTHER(3),
    MOBILE(4),
}
