package me.sync.callerid

/**
 * Why the blocker rejected a call; it picks the text of the blocked-call notification.
 */
enum class BlockReason {
    PrivateNumber,
    ForeignNumber,
    NotInAddressBook,
    InBlockList,
    InSpamList,
    TopSpammer,
}
