/*
 * Converts a legacy device contact into either a compact contact keyed by normalized phone numbers
 * or a full contact with typed phones, addresses and dated events. Phone normalization goes
 * through the injected helper, and both paths drop numbers that are blank or that normalize to
 * blank. toSimpleContact takes its phone lists from phoneMap, while toFullContact maps each phone
 * through getPhone and removes duplicates by normalized number. Phone and event types are chosen
 * by enum ordinal and address types by hashWhenPhone position, and unexpected values throw.
 */
package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.contacts.base.model.FullDeviceContact
import me.sync.callerid.contacts.base.model.SimpleDeviceContact
import me.sync.callerid.sdk.CidPhoneNumberHelper

class PhoneContactMapper @Inject constructor(
    private val phoneNumberHelper: CidPhoneNumberHelper,
) {

    /**
     * Returns null when no phone survives phoneMap or when any step throws; the exception is
     * logged, not rethrown.
     */
    fun toSimpleContact(contact: DeviceContact) : SimpleDeviceContact? {
        try {
            val phoneMap = phoneMap(contact)

            val simpleContact = SimpleDeviceContact(
                phones = phoneMap.values.toList(),
                normalizedPhones = phoneMap.keys.toList(),
                name = contact.displayName ?: "",
                avatar = contact.thumbnail ?: "",
                lookupKey = contact.contactKey ?: "",
                emails = contact.emails?.map { it.address },
                websites = contact.websites?.map { it.address }?.filter { it.isNotBlank() },
                addresses = contact.addresses?.map { it.formatted }?.filterNotNull()?.filter { it.isNotBlank() },
                company = contact.company,
                jobTitle = contact.jobTitle,
            )

            return if (phoneMap.isNotEmpty()) {
                simpleContact
            } else {
                Debug.Log.e("CONTACTS", "Contact without phone: $contact")
                null
            }
        } catch (e : Exception){
            Debug.Log.e("CONTACTS", "mapContacts: error: ", e)
            return null
        }
    }

    /**
     * Maps normalized number to raw number. If two raw numbers normalize to the same string, toMap
     * keeps the later one. Null phones give an empty map.
     */
    fun phoneMap(contact: DeviceContact): Map<String, String> {
        return contact.phones?.filter { it.number.isNotBlank() }
            ?.map {
                try {
                    phoneNumberHelper.normalizeNumber(it.number) to it.number
                } catch (e: Exception) {
                    // The empty key is removed by the filter below, so one bad number does not
                    // fail the whole contact.
                    Debug.Log.d("DeviceContactMapper", "invalid phone: ")
                    "" to it.number
                }
            }?.filter { it.first.isNotBlank() }
            ?.toMap()
            ?: emptyMap()
    }

    /**
     * Not wrapped in try: normalizer exceptions and unmatched type positions propagate to the
     * caller.
     */
    fun toFullContact(deviceContact: DeviceContact): FullDeviceContact {
        val phones = deviceContact.phones
            ?.asSequence()
            ?.filterNot(BlankPhoneFilter)
            ?.map(::getPhone)
            ?.filter(BlankNumberFilter)
            ?.filter { phoneNumberHelper.normalizeNumber(it.number).isNotBlank() }
            ?.distinctBy { phoneNumberHelper.normalizeNumber(it.number) }
            ?.toList()
            ?: emptyList()

        val emails = deviceContact.emails?.map { it.address } ?: emptyList()
        val urls   = deviceContact.websites?.map { it.address } ?: emptyList()

        val addresses = deviceContact.addresses?.map { ma ->
            // 0 means no type set: treated as 1
            val apiType = if (ma.type == 0) 1 else ma.type
            // hashWhenPhone results other than 0, 1 or 2 throw.
            val t = when (apiType.hashWhenPhone()) {
                0 -> AddressType.HOME
                1 -> AddressType.WORK
                2 -> AddressType.OTHER
                else -> throw NoWhenBranchMatchedException()
            }
            ContactAddress(t, ma.street, ma.city, ma.state, ma.country)
        } ?: emptyList()

        // An event whose name is null or does not parse becomes null and is removed by
        // filterNotNull.
        val events = deviceContact.events?.map { me ->
            fun parseDateToTriple(s: String): Triple<Int, Int, Int>? {
                // "year-month-day" or "month-day"; the month is stored zero-based
                val parts = s.split("-").filter(String::isNotEmpty)
                // Empty parts are removed first, so "1990-05-12" gives (1990, 4, 12) and "05-12"
                // gives (0, 4, 12); parts beyond the third are ignored.
                if (parts.size < 2) return null
                return if (parts.size == 2) {
                    // "month-day" without a year: year is 0
                    val m = parts[0].trim().toInt() - 1
                    val d = parts[1].trim().toInt()
                    Triple(0, m, d)
                } else {
                    val y = parts[0].trim().toInt()
                    val m = parts[1].trim().toInt() - 1
                    val d = parts[2].trim().toInt()
                    Triple(y, m, d)
                }
            }

            // These branches follow the declaration order of the event type enum, and an ordinal
            // above 3 throws outside the try below.
            val figuredType = when (me.type.ordinal) {
                0 -> EventKind.Birthday
                1 -> EventKind.Anniversary
                2 -> EventKind.Other
                3 -> EventKind.Custom(me.name)
                else -> throw NoWhenBranchMatchedException()
            }

            // The date text is read from the same name field that labels a Custom event.
            val date = me.name ?: return@map null

            // A non-numeric part makes toInt throw, and that event is dropped.
            try {
                parseDateToTriple(date)?.let { triple ->
                    ContactEvent(
                        type = figuredType,
                        year = triple.first,
                        month = triple.second,
                        day = triple.third
                    )
                }
            } catch (e: Exception) {
                null
            }
        }?.filterNotNull() ?: emptyList()

        return FullDeviceContact(
            phones = phones,
            email = emails,
            webAddress = urls,
            address = addresses,
            displayName = deviceContact.displayName ?: "",
            events = events,
        )
    }

    private fun getPhone(phoneNumber: Phone): ContactPhone {
        // mapped by the ordinal of the legacy phone type
        return ContactPhone(
            phoneNumber.number,
            when (phoneNumber.type.ordinal) {
                // These branches follow the declaration order of the legacy type enum, so
                // reordering it changes the mapping; ordinals above 9 throw.
                0 -> PhoneType.UNKNOWN
                1 -> PhoneType.HOME
                2 -> PhoneType.MOBILE
                3 -> PhoneType.WORK
                4 -> PhoneType.WORK_FAX
                5 -> PhoneType.HOME_FAX
                6 -> PhoneType.PAGER
                7 -> PhoneType.OTHER
                8 -> PhoneType.MAIN
                9 -> PhoneType.OTHER_FAX
                else -> throw NoWhenBranchMatchedException()
            }
        )
    }
}
