/*
 * Pairs each phone number with its device contact lookup result. Input order and duplicate numbers
 * are kept, and each entry is looked up separately.
 */
package me.sync.callerid

class PhoneNumberMapper(private val lookup: DeviceContactRepositoryImpl) : (List<String>) -> List<Pair<String, Any?>> {
    override operator fun invoke(phones: List<String>): List<Pair<String, Any?>> {
        return phones.map { phone ->
            phone to lookup.lookupContactByPhone(phone, false)
        }
    }
}
