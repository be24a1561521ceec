/*
 * Phone entry whose equality compares numbers with libphonenumber's matcher, ignoring normalized
 * and type.
 */
package me.sync.callerid

import com.google.i18n.phonenumbers.PhoneNumberUtil

class Phone(
    val number: String,
    val normalized: String?,
    val type: PhoneLabelType,
) {
    override fun equals(other: Any?): Boolean {
        if (other !is Phone) return false
        val match = PhoneNumberUtil.getInstance().isNumberMatch(number, other.number)
        return match != PhoneNumberUtil.MatchType.NO_MATCH && match != PhoneNumberUtil.MatchType.NOT_A_NUMBER
    }

    override fun hashCode(): Int {
        // A constant hash keeps differently formatted but matching numbers in the same bucket.
        return 0
    }

    override fun toString(): String = "Phone(number=$number, normalized=$normalized, type=$type)"
}
