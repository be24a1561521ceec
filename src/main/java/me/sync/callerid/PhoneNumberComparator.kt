package me.sync.callerid

/**
 * Exact string match only, so differently formatted numbers never match.
 */
internal object PhoneNumberComparator {

    /**
     * Returns true only when both phones are non-empty and equal.
     */
    fun comparePhones(localPhone: String, contactPhone: String): Boolean =
        !contactPhone.isNullOrEmpty() &&
                !localPhone.isNullOrEmpty() &&
                localPhone == contactPhone
}
