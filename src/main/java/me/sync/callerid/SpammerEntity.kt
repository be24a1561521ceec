package me.sync.callerid

/**
 * One row of the top_spammers table. An id of 0 lets the database assign the key on insert.
 */
data class SpammerEntity(
    @JvmField val id: Long = 0,
    @JvmField val name: String?,
    @JvmField val phoneNumber: String,
    @JvmField val score: Int,
    @JvmField val isBlocked: Boolean = false,
)
