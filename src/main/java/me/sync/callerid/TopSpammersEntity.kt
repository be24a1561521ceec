/*
 * One reported spam number, with its report count and blocked state.
 */
package me.sync.callerid

internal data class TopSpammersEntity (
    val id: Long,
    val name: String?,
    val phoneNumber: String,
    val reportedAsSpam: Int,
    val isBlocked: Boolean,
)
