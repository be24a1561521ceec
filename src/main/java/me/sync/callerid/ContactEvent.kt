package me.sync.callerid

/**
 * A dated contact event. The month is zero-based; year 0 means the date has no year.
 */
data class ContactEvent(
    val type: EventKind,
    val year: Int,
    val month: Int,
    val day: Int,
)
