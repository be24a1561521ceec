package me.sync.callerid.internal.analytics.db

/**
 * One row of the event table: the serialized event JSON and its timestamp. An id of 0 lets the
 * database assign the key on insert.
 */
data class EventDTO(
    val event: String?,
    val timestamp: Long,
    val id: Int = 0,
)
