/*
 * Carries an active call's type and optional contact name, with hash and string forms built from
 * both.
 */
package me.sync.callerid

data class ActiveCallLoadingInfo(
    val contactDisplayName: String?,
    val callType: CallType,
) {
    override fun toString(): String =
        "ActiveCallLoadingInfo(callType=$callType, contactDisplayName=$contactDisplayName)"

    override fun hashCode(): Int =
        callType.hashCode() * 31 + (contactDisplayName?.hashCode() ?: 0)
}
