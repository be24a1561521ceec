/*
 * Holds a blocked phone number whose equality and hash depend only on that number.
 */
package me.sync.callerid

class BlockedNumberEntity(val phoneNumber: String) {
    override fun toString(): String {
        return StringBuilder()
            .append("BlockedNumberEntity(phoneNumber=")
            .append(phoneNumber)
            .append(')')
            .toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Compares the strings exactly, so the same number written in two formats counts as two
        // different entities.
        return when (other) {
            !is BlockedNumberEntity -> false
            else -> phoneNumber == other.phoneNumber
        }
    }

    override fun hashCode(): Int {
        return phoneNumber.hashCode()
    }
}
