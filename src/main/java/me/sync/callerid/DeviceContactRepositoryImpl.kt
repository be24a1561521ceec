/*
 * Looks up the device's contacts by phone number, lookup key or URI, name or free text, using the
 * Android contacts provider through ContentResolver and the DeviceContacts helpers. Single-number
 * and lookup-URI results are kept in two LRU caches that hold Optional values, so a lookup that
 * found nothing is cached as well as a hit; the clearing methods only touch the phone cache. Batch
 * lookups set blank numbers aside as None, then either look up each number in chunks of five on an
 * executor, or read every contact once and key it by each normalized number. The search methods
 * reread and map the whole contact list on every call through getContacts, and observeContacts
 * repeats that read for emissions of ContactsFlow.
 */
package me.sync.callerid

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import me.sync.callerid.calls.common.currentTimeMs
import me.sync.callerid.calls.common.timeMs
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ContactsFlow
import me.sync.callerid.calls.flow.None
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.Some
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.calls.flow.parallelizeChunked
import me.sync.callerid.calls.flow.throttleFirst
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.contacts.base.model.FullDeviceContact
import me.sync.callerid.contacts.base.model.SimpleDeviceContact
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.contacts.base.model.DeviceContact as BaseDeviceContact

class DeviceContactRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val contentResolver: ContentResolver,
    private val deviceContactMapper: PhoneContactMapper,
    private val deviceContactMapperMultithreaded: ContactScheduler,
    private val executor: ExecutorProvider,
    private val phoneNumberHelper: CidPhoneNumberHelper,
) : CidDeviceContactRepository {

    /**
     * Keyed by the phone string exactly as the caller passed it, so two formats of the same number
     * are separate entries; a None value records that the provider had no match, and that number
     * is then not queried again.
     */
    private val phoneCache = SimpleLruCache<String, Optional<DeviceContact>>()
    /**
     * Keyed by the lookup URI string; nothing here removes entries from it, so clearCacheByPhone
     * and reloadCache leave it as it is.
     */
    private val lookupCache = SimpleLruCache<String, Optional<DeviceContact>>()

    /**
     * The argument is handed on as a lookup key for PhoneLookupUri, and the query runs on the
     * Default dispatcher; any exception is logged and turned into null.
     */
    override suspend fun getContactByPhone(phone: String): BaseDeviceContact? {
        return withContext(Dispatchers.Default) {
            try {
                queryContactByLookupUri(phone)
            } catch (e: Exception) {
                DialogViewUtils.logError(e)
                null
            }
        }
    }

    /**
     * Reads only the first row of the query on the URI built by PhoneLookupUri; a null cursor or
     * an empty result gives null, and the two-argument getters supply fallbacks for the id and
     * number columns.
     */
    private fun queryContactByLookupUri(lookupKey: String): BaseDeviceContact? {
        val lookupUri = PhoneLookupUri.lookupUri(lookupKey)
        val cursor: Cursor? = contentResolver.query(
            lookupUri,
            arrayOf(
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts._ID,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI
            ),
            null,
            null,
            null
        )
        // use closes the cursor even when the return inside the block leaves the method early.
        cursor?.use {
            if (it.moveToFirst()) {
                return BaseDeviceContact(
                    it.getLong(ContactsContract.Contacts._ID, 0L),
                    it.getString(ContactsContract.PhoneLookup.NUMBER, ""),
                    it.getString(ContactsContract.Contacts.LOOKUP_KEY),
                    it.getString(ContactsContract.Contacts.DISPLAY_NAME),
                    it.getString(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)
                )
            }
            return null
        }
        return null
    }

    /**
     * throttleFirst keeps only the first emission in each five-second window, and each emission
     * that passes triggers a full contact read and mapping.
     */
    override fun observeContacts(): Flow<List<SimpleDeviceContact>> {
        return ContactsFlow.create(context)
            .throttleFirst(5L, TimeUnit.SECONDS)
            .map { getContacts() }
    }

    /**
     * Removes only the exact key given; a differently formatted number for the same contact, and
     * every lookupCache entry, stay cached.
     */
    override fun clearCacheByPhone(phoneNumber: String) {
        Debug.Log.v("DeviceContacts", "clearCacheByPhone: $phoneNumber")
        phoneCache.remove(phoneNumber)
    }

    override fun getContactByLookupUriSync(uri: String?): DeviceContact? {
        return getDeviceContactByLookupUri(uri)
    }

    /**
     * Shares the non-suspending path with the Sync variant and does not switch dispatcher, so the
     * provider query runs on the caller's context.
     */
    override suspend fun getContactByLookupUri(lookupUri: String?): DeviceContact? {
        return getDeviceContactByLookupUri(lookupUri)
    }

    /**
     * Uses the cached lookup, then maps to the full model; errors thrown by the mapper are also
     * caught, logged and give null.
     */
    override suspend fun getFullContactByPhone(phone: String): FullDeviceContact? {
        if (phone.isBlank()) return null
        var contact: FullDeviceContact? = null
        try {
            val deviceContact = lookupContactByPhone(phone = phone, cached = true)
            if (deviceContact != null) {
                contact = deviceContactMapper.toFullContact(deviceContact)
            }
        } catch (e: Exception) {
            Debug.Log.e("Error", "Got error while getContactByPhone", e)
        }
        return contact
    }

    override suspend fun getContactByPhoneLegacy(phone: String): DeviceContact? {
        if (phone.isBlank()) return null
        return lookupContactByPhone(phone = phone, cached = true)
    }

    /**
     * Empties the phone cache only; lookup-URI results are kept.
     */
    override suspend fun reloadCache() {
        phoneCache.evictAll()
    }

    override suspend fun getFullContactsByPhonesInParallel(
        phones: List<String>, fullContactData: Boolean
    ): Map<String, Optional<FullDeviceContact>> {
        return getFullContactsByPhonesInternal(phones, fullContactData)
    }

    /**
     * Looks up numbers one after another without the cache. map keeps the order of nonBlankPhones,
     * so each index points back to its number: for ["", "123", "456"] the result is "" to None
     * plus "123" and "456" to their mapped contacts or None. toMap keeps the last value for a
     * repeated key.
     */
    override suspend fun getFullContactsByPhones(phones: List<String>): Map<String, Optional<FullDeviceContact>> {
        val nonBlankPhones = phones.filter { it.isNotBlank() }
        return (phones.filter { it.isBlank() }.map {
            it to None
        } + nonBlankPhones.map {
            lookupContactByPhone(it, false)
        }.mapIndexedNotNull { index, contact ->
            val optional = contact?.let { deviceContactMapper.toFullContact(it) }.asOptional()
            nonBlankPhones.getOrNull(index)?.let { it to optional }
        }).toMap()
    }

    private suspend fun getFullContactsByPhonesInternal(
        phones: List<String>, fullContactData: Boolean
    ): Map<String, Optional<FullDeviceContact>> {
        // Blank numbers map to None; the rest take their keys from getDeviceContactsForPhones, so
        // with fullContactData the keys are the normalized numbers of every contact read, not the
        // requested strings.
        return (phones.filter { it.isBlank() }.map {
            it to None
        } + getDeviceContactsForPhones(phones.filter { it.isNotBlank() }, fullContactData).map {
            it.first to it.second?.let { deviceContactMapper.toFullContact(it) }.asOptional()
        }).toMap()
    }

    private suspend fun getDeviceContactsForPhones(
        phones: List<String>, fullContactData: Boolean
    ): List<Pair<String, DeviceContact?>> {
        // Splits the numbers into chunks of five run on the injected executor, so 12 numbers give
        // chunks of 5, 5 and 2; each lookup skips the cache.
        if (!fullContactData) {
            Debug.Log.v(
                "Import",
                "getDeviceContactsInParallel: phoneNumbers : ${phones.size} :: chunkSize: 5"
            )

            val result: List<Pair<String, DeviceContact?>> = parallelizeChunked(
                phones,
                5,
                executor.executor,
            ) { chunk: List<String> ->
                chunk.map { phone -> phone to lookupContactByPhone(phone, false) }
            }

            return result
        } else {
            Debug.Log.v("Import", "readAllContacts: phoneNumbers : ${phones.size}")
            // In this branch the phones list is only logged: every contact with a number is read
            // once and paired with each of its normalized numbers, and a contact whose phones are
            // null contributes no pairs.
            val contacts = DeviceContacts.readAllContacts(context, haveNumber = true)
            val result = contacts.flatMap { contact ->
                contact.phones?.map {
                    phoneNumberHelper.normalizeNumber(it.number) to contact
                }.orEmpty()
            }
            return result
        }
    }

    /**
     * A blank number returns null without touching the cache. A cache hit returns the stored
     * value, which is null for a cached miss. A failed query returns null and is not cached, so
     * the next call queries again; with cached = false the cache is neither read nor written.
     */
    internal fun lookupContactByPhone(
        phone: String,
        cached: Boolean,
    ): DeviceContact? {
        if (phone.isBlank()) {
            return null
        }
        val cachedValue = if (cached) phoneCache[phone] else null
        if (cachedValue != null) {
            Debug.Log.v("DeviceContacts", "getContactByPhone: from cache: $phone")
            return cachedValue.value
        }
        val contact: DeviceContact?
        try {
            contact = DeviceContacts.getContactByPhone(context, phone)
        } catch (e: Exception) {
            Debug.Log.e("Error", "Got error while getContactByPhone", e)
            return null
        }

        if (cached) {
            phoneCache[phone] = contact.asOptional()
        }
        return contact
    }

    /**
     * A null or blank URI returns null without touching the cache; as in lookupContactByPhone,
     * failures are not cached but results with no contact are.
     */
    private fun getDeviceContactByLookupUri(lookupUri: String?): DeviceContact? {
        var contact: DeviceContact? = null
        if (!lookupUri.isNullOrBlank()) {
            val optional = lookupCache[lookupUri]
            if (optional != null) {
                Debug.Log.v(
                    "DeviceContacts",
                    "getDeviceContactByLookupUri: from cache: $lookupUri"
                )
                contact = optional.value
            } else {
                try {
                    contact = DeviceContacts.getContactByLookupUri(context, lookupUri)
                } catch (e: Exception) {
                    Debug.Log.e("Error", "Got error while getDeviceContactByLookupUri", e)
                    return null
                }

                lookupCache[lookupUri] = contact.asOptional()
            }
        }
        return contact
    }

    override suspend fun loadDeviceContacts(): List<DeviceContact> {
        // Passes haveNumber = false, where the other full reads in this class pass true.
        return DeviceContacts.readAllContacts(context, haveNumber = false)
    }

    /**
     * Reads every contact with a number, logs how long the read took, then hands the list to
     * ContactScheduler for mapping.
     */
    override suspend fun getContactsImmediately(): List<SimpleDeviceContact> {
        val readStart = System.currentTimeMillis()
        val contacts = DeviceContacts
            .readAllContacts(context, true)
        Debug.Log.v(
            "CONTACTS",
            "getContactsImmediately: READ : time: ${timeMs(readStart)}"
        )
        return deviceContactMapperMultithreaded.mapContacts(contacts)
    }

    override suspend fun getContacts(): List<SimpleDeviceContact> {
        Debug.Log.d("DeviceContacts", "get SimpleDeviceContact START")
        val contactsResult = getContactsImmediately()

        Debug.Log.d("DeviceContacts", "getContacts END ${contactsResult.size}")
        return contactsResult
    }

    /**
     * Reads the contacts once, then for each requested number keeps the first contact with a
     * normalized phone that PhoneNumberComparator matches; numbers with no match become None and
     * are then filtered out, so they are absent from the result.
     */
    override suspend fun getContacts(phoneNumbers: Array<String>): Map<String, SimpleDeviceContact> {
        val contacts = getContacts()
        return phoneNumbers.asSequence()
            .associateWith { phone ->
                contacts.firstOrNull { contact ->
                    contact.normalizedPhones.any { PhoneNumberComparator.comparePhones(phone, it) }
                }?.asOptional() ?: None
            }
            .filterValues { it is Some }
            .mapValues { (it.value as Some<SimpleDeviceContact>).value }
            .toMap()
    }

    /**
     * Case-insensitive substring match on the name; an empty query matches every contact.
     */
    override suspend fun searchByName(name: String): List<SimpleDeviceContact> {
        return getContacts().filter {
            it.name.contains(name, ignoreCase = true)
        }.also {
            Debug.Log.v("DeviceContactSearch", "Result: ${it.size}")
        }
    }

    /**
     * A case-sensitive substring test against the normalized phones, or against the raw phones
     * stripped to their digits by removeAllNotNumbers.
     */
    override suspend fun searchByNumber(number: String): List<SimpleDeviceContact> {
        return getContacts().filter {
            it.normalizedPhones.any { phone ->
                phone.contains(number)
            } || it.phones.any { phone ->
                PhoneNumberUtils.removeAllNotNumbers(phone).contains(number)
            }
        }
    }

    /**
     * A contact matches when any non-blank field among name, company, job title, emails, addresses
     * and websites contains the text, ignoring case.
     */
    override suspend fun searchByText(text: String, limitValues: Int): List<SimpleDeviceContact> {
        val searchResult = currentTimeMs()

        return getContacts()
            .filter {
                mutableListOf(it.name, it.company.orEmpty(), it.jobTitle.orEmpty())
                    .asSequence()
                    .plus(it.emails.orEmpty())
                    .plus(it.addresses.orEmpty())
                    .plus(it.websites.orEmpty())
                    .filterNot(String?::isNullOrBlank)
                    .toList()
                    .any { field -> field.contains(text, ignoreCase = true) }
            }
            .let {
                // Truncates to the first limitValues matches: 8 matches with a limit of 5 give 5,
                // and a limit of 0 gives an empty list.
                if (it.size >= limitValues) {
                    it.take(limitValues)
                } else {
                    it
                }
            }
            .also {
                Debug.Log.v("DeviceContactSearch", "Result: ${timeMs(searchResult)} $text -> ${it.size}")
            }
    }
}
