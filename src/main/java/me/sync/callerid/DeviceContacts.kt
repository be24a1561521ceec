/*
 * Reads the device address book through ContactsContract and turns its rows into DeviceContact
 * objects, either in bulk or one contact at a time. The bulk path, readAllContacts, runs one query
 * per data kind (phones, emails, websites, addresses, organizations, events) in parallel on a
 * shared cached thread pool. Each query builds a LongSparseArray keyed by contact ID, and
 * getContacts then walks the Contacts table once and joins every row against those arrays. The
 * single-contact path finds one Contacts row by phone number or lookup URI and reads its base
 * fields with readContactFromCursor. fillContactDetails then runs a separate query per data kind,
 * filtered by that contact's ID. readAllContacts and the two single-contact lookups return an
 * empty list or null when READ_CONTACTS is not granted.
 */
package me.sync.callerid

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicLong

object DeviceContacts {

    private const val TAG = "DeviceContacts"

    /**
     * Read only by readAllContacts, where a true value just adds a debug error log and the load
     * still runs. Volatile so that a read on any thread sees the latest write.
     */
    @Volatile
    internal var isLoading = false

    /**
     * A cached pool creates threads on demand and reuses idle ones, so each of the six parallel
     * queries in readAllContacts can get its own thread. The threads are named Read-Contacts-1,
     * Read-Contacts-2 and so on.
     */
    private val executor: ExecutorService by lazy {
        Executors.newCachedThreadPool(namedThreadFactory("Read-Contacts-"))
    }

    /**
     * Initialized eagerly with the object, so reading executor here creates the lazy pool as soon
     * as DeviceContacts is first touched, not on the first load.
     */
    internal val dispatcher: ExecutorCoroutineDispatcher = executor.asCoroutineDispatcher()

    /**
     * Wraps the JDK default factory, so threads keep whatever settings it gives and only get a new
     * name: the template plus a counter that starts at 1 and belongs to this factory alone. For
     * example, the template "Read-Contacts-" gives Read-Contacts-1, then Read-Contacts-2. The
     * AtomicLong keeps the numbers unique when several threads are spawned at once.
     */
    @JvmStatic
    fun namedThreadFactory(threadNameTemplate: String): ThreadFactory {
        val count = AtomicLong(1L)
        return ThreadFactory { runnable ->
            val thread = Executors.defaultThreadFactory().newThread(runnable)
            thread.name = threadNameTemplate + count.getAndIncrement()
            thread
        }
    }

    /**
     * Loads every contact with all its details. getAllPhones and the five detail loaders start
     * concurrently on dispatcher, while the SIM numbers are read on the calling coroutine.
     * getContacts runs in the caller's context once all six results have been awaited. haveNumber
     * goes to every loader except getAllPhones, which always loads all phones and leaves the final
     * filtering to getContacts. Because coroutineScope is used, a failure in any loader cancels
     * the others and is rethrown to the caller.
     */
    @JvmStatic
    suspend fun readAllContacts(
        context: Context,
        haveNumber: Boolean
    ): List<DeviceContact> {
        Debug.Log.d(TAG, "readAllContacts : $haveNumber")
        // This only logs; a second concurrent load is not blocked.
        if (isLoading && Debug.Log.isDebug()) {
            Debug.Log.e("Contacts", "DeviceContacts: Already loading")
        }
        // Without READ_CONTACTS no query is attempted and the result is simply empty.
        if (!hasContactsPermission(context)) {
            return emptyList()
        }

        return coroutineScope {
            val tPhones = async(dispatcher) {
                getAllPhones(context)
            }

            val tEmails = async(dispatcher) {
                getAllEmails(context, haveNumber)
            }

            val tWebsites = async(dispatcher) {
                getAllWebsites(context, haveNumber)
            }

            val tAddresses = async(dispatcher) {
                getAllAddresses(context, haveNumber)
            }

            val tOrganizations = async(dispatcher) {
                getAllOrganizations(context, haveNumber)
            }

            val tEvents = async(dispatcher) {
                getAllEvents(context, haveNumber)
            }

            // Read here while the six queries are already running; getContacts matches this set
            // against digits-only phone numbers.
            val simContactsNumbers = context.getSimContactsNumbers()

            // The awaits run in sequence, but all six jobs are already running, so this call
            // effectively waits for the slowest one.
            getContacts(
                context,
                haveNumber,
                tPhones.await(),
                tEmails.await(),
                tWebsites.await(),
                tAddresses.await(),
                tOrganizations.await(),
                tEvents.await(),
                simContactsNumbers
            )
        }
    }

    /**
     * Returns every postal address grouped by contact ID; with haveNumber, only rows of contacts
     * that have a phone number are read. Each row adds one Address even if all its text fields are
     * null, so a contact with two postal rows maps to a two-element list in cursor order. The
     * cursor is closed in finally, also when the query or a read throws, and a null cursor gives
     * an empty map.
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getAllAddresses(context: Context, haveNumber: Boolean): LongSparseArray<List<Address>> {
        Debug.Log.v(TAG, "getAllAddresses")
        val addressesMap = LongSparseArray<List<Address>>()
        if (hasContactsPermission(context)) {
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                    ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                    ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                    ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                    ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                    ContactsContract.Data.CONTACT_ID
                )
                // Both branches select rows by MIME type; the first also requires HAS_PHONE_NUMBER
                // to be 1.
                cursor = if (haveNumber) {
                    context.contentResolver.query(
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, projection,
                        ContactsContract.Data.MIMETYPE + "= ? AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?",
                        arrayOf(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "1"), null
                    )
                } else {
                    context.contentResolver.query(
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, projection,
                        ContactsContract.Data.MIMETYPE + "= ?",
                        arrayOf(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE), null
                    )
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                        val type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE))
                        // Unknown or custom TYPE codes fall back to HOME. The stored type is the
                        // matched enum's code, so an unmatched code is replaced rather than kept.
                        val addressType = AddressTypes.values().find { addressType -> addressType.code == type }
                            ?: AddressTypes.HOME
                        // Only the formatted address passes through limitTo here. Street, city,
                        // region and country are kept as read, while fillContactDetails limits
                        // them to 100.
                        val formattedAddress =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS))
                                ?.limitTo(400)
                        val street =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET))
                        val city =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY))
                        val region =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION))
                        val country =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY))
                        val address = Address(formattedAddress, street, city, region, country, addressType.code)
                        // Copy, append, store: the stored list stays read-only, so each row
                        // rebuilds the contact's list. Example: rows a then b for contact 7 store
                        // [a], then [a, b].
                        val addresses = addressesMap[contactId]?.toMutableList() ?: ArrayList()
                        addresses.add(address)
                        addressesMap.put(contactId, addresses.toList())
                    }
                }
            } finally {
                cursor?.close()
            }
        }
        return addressesMap
    }

    /**
     * Groups email rows by contact ID, with the same haveNumber filter and cursor handling as
     * getAllAddresses. Unknown TYPE codes map to ContactType.OTHER.
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getAllEmails(context: Context, haveNumber: Boolean): LongSparseArray<List<Email>> {
        Debug.Log.v(TAG, "getAllEmails")
        val emailsMap = LongSparseArray<List<Email>>()
        if (hasContactsPermission(context)) {
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Email.DATA1,
                    ContactsContract.CommonDataKinds.Email.TYPE,
                    ContactsContract.Data.CONTACT_ID
                )
                cursor = if (haveNumber) {
                    context.contentResolver.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,
                        ContactsContract.Data.MIMETYPE + "= ? AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?",
                        arrayOf(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "1"), null
                    )
                } else {
                    context.contentResolver.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,
                        ContactsContract.Data.MIMETYPE + "= ?",
                        arrayOf(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE), null
                    )
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                        val emails = emailsMap[contactId]?.toMutableList() ?: ArrayList()
                        val address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1))
                        if (address != null) {
                            val emailType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))
                            val type = ContactType.values().firstOrNull { it.value == emailType } ?: ContactType.OTHER
                            emails.add(Email(type, address))
                        }
                        // This put also runs when the row's address was null, so such a contact
                        // still gets an entry, possibly an empty list, rather than none.
                        emailsMap.put(contactId, emails.toList())
                    }
                }
            } finally {
                cursor?.close()
            }
        }
        return emailsMap
    }

    /**
     * Groups event rows by contact ID, querying the generic Data table filtered by the Event MIME
     * type; DATA1 is kept as a raw string together with its type. A row with a null date adds
     * nothing but still leaves an entry for the contact, as in getAllEmails. Unknown TYPE codes
     * map to Event.Type.OTHER.
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getAllEvents(context: Context, haveNumber: Boolean): LongSparseArray<List<Event>> {
        Debug.Log.v(TAG, "getAllEmails")
        val eventsMap = LongSparseArray<List<Event>>()
        if (hasContactsPermission(context)) {
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Event.DATA1,
                    ContactsContract.CommonDataKinds.Event.TYPE,
                    ContactsContract.Data.CONTACT_ID
                )
                cursor = if (haveNumber) {
                    context.contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, projection,
                        ContactsContract.Data.MIMETYPE + "= ? AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?",
                        arrayOf(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, "1"), null
                    )
                } else {
                    context.contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, projection,
                        ContactsContract.Data.MIMETYPE + "= ?",
                        arrayOf(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE), null
                    )
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                        val events = eventsMap[contactId]?.toMutableList() ?: ArrayList()
                        val date = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1))
                        if (date != null) {
                            val type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE))
                            val eventType = Event.Type.values().find { it.value == type } ?: Event.Type.OTHER
                            events.add(Event(eventType, date))
                        }
                        eventsMap.put(contactId, events.toList())
                    }
                }
            } finally {
                cursor?.close()
            }
        }
        return eventsMap
    }

    /**
     * Maps each contact ID to one Organization: the first row in cursor order whose company or job
     * title is not blank, with both values passed through limitTo(500). Contacts that only have
     * blank rows get no entry. Column indexes are read once before the loop because every row has
     * the same layout.
     */
    @JvmStatic
    fun getAllOrganizations(context: Context, haveNumber: Boolean): LongSparseArray<Organization> {
        Debug.Log.v(TAG, "getAllOrganizations")
        val organizationsMap = LongSparseArray<Organization>()
        if (hasContactsPermission(context)) {
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Organization.DATA1,
                    ContactsContract.CommonDataKinds.Organization.DATA4
                )
                cursor = if (haveNumber) {
                    context.contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, projection,
                        ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?",
                        arrayOf(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "1"), null
                    )
                } else {
                    context.contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, projection,
                        ContactsContract.Data.MIMETYPE + " = ?",
                        arrayOf(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE), null
                    )
                }
                if (cursor != null) {
                    val contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
                    val companyIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA1)
                    val jobTitleIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4)
                    while (cursor.moveToNext()) {
                        val contactId = cursor.getLong(contactIdIndex)
                        val company = cursor.getString(companyIndex)?.limitTo(500)
                        val jobTitle = cursor.getString(jobTitleIndex)?.limitTo(500)
                        // The constructor takes the job title first, then the company; here the
                        // title comes from DATA4 and the company from DATA1.
                        val organization = Organization(jobTitle, company)
                        // Only the first non-blank organization of a contact is kept
                        if (organizationsMap[contactId] == null && !organization.isBlank) {
                            organizationsMap.put(contactId, organization)
                        }
                    }
                }
            } finally {
                cursor?.close()
            }
        }
        return organizationsMap
    }

    /**
     * Groups website rows from the Data table by contact ID. Unlike the email and event loaders, a
     * contact only gets an entry once a row with a non-null URL is seen, so contacts whose URLs
     * are all null are absent. URLs are kept as read, and unknown TYPE codes map to
     * AddressLabel.OTHER.
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getAllWebsites(context: Context, haveNumber: Boolean): LongSparseArray<List<Website>> {
        Debug.Log.v(TAG, "getAllWebsites")
        val websitesMap = LongSparseArray<List<Website>>()
        if (hasContactsPermission(context)) {
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Website.DATA1,
                    ContactsContract.CommonDataKinds.Website.TYPE,
                    ContactsContract.Data.CONTACT_ID
                )
                cursor = if (haveNumber) {
                    context.contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, projection,
                        ContactsContract.Data.MIMETYPE + "= ? AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?",
                        arrayOf(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, "1"), null
                    )
                } else {
                    context.contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, projection,
                        ContactsContract.Data.MIMETYPE + "= ?",
                        arrayOf(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE), null
                    )
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                        val websiteType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE))
                        val type = AddressLabel.values().firstOrNull { it.mCode == websiteType } ?: AddressLabel.OTHER
                        val url = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA1))
                        if (url != null) {
                            val website = Website(url, type)
                            val websites = websitesMap[contactId]?.toMutableList() ?: ArrayList()
                            websites.add(website)
                            websitesMap.put(contactId, websites.toList())
                        }
                    }
                }
            } finally {
                cursor?.close()
            }
        }
        return websitesMap
    }

    /**
     * Finds one contact matching a phone number and returns it with all its details. It returns
     * null when the number is null, the permission is missing, nothing matches, or any lookup step
     * yields nothing. It takes the first PhoneLookup row and turns that row's lookup key into a
     * contact URI through ContactUris.lookupUri. It then reads that Contacts row and fills in the
     * details with one query per data kind.
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getContactByPhone(context: Context, number: String?): DeviceContact? {
        if (number == null) return null
        if (!hasContactsPermission(context)) return null
        Debug.Log.v(TAG, "getContactByPhone: $number")

        val contentResolver = context.contentResolver
        var deviceContact: DeviceContact? = null
        // The number is URL-encoded because it becomes a path segment of the filter URI, where
        // characters such as # or / would otherwise change the URI.
        val cursor = contentResolver.query(
            Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
            arrayOf(ContactsContract.PhoneLookup.LOOKUP_KEY),
            null, null, null
        )
        // use is inline, so the early returns inside it still close the cursor.
        cursor.use {
            if (it == null || !it.moveToFirst()) return null
            // A null lookup key ends the search with null before a second query is made.
            val contactLookupKey = it.getString(it.getColumnIndex("lookup")) ?: return null

            val contactUri: Uri = ContactUris.lookupUri(context, contactLookupKey, null) ?: return null
            val projection = arrayOf(
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
            )
            // This inner cursor is closed by its own use block before the outer one, and only its
            // first row is read.
            contentResolver.query(
                contactUri,
                projection,
                null, null, null
            ).use { contactCursor ->
                if (contactCursor != null && contactCursor.moveToNext()) {
                    // readContactFromCursor supplies the base fields and the ID, which
                    // fillContactDetails needs for its per-kind queries.
                    deviceContact = DeviceContact(
                        fillContactDetails(
                            context, readContactFromCursor(contactCursor)
                        )
                    )
                }
            }
        }

        return deviceContact
    }

    /**
     * Gives the same result as getContactByPhone but starts from a contact URI string. A null
     * argument, a missing permission or a null result from computeOrCatch returns null, and so
     * does a null or empty cursor.
     */
    @JvmStatic
    fun getContactByLookupUri(context: Context, lookupUri: String?): DeviceContact? {
        if (lookupUri == null) return null
        if (!hasContactsPermission(context)) return null
        Debug.Log.v(TAG, "getContactByLookupUri: $lookupUri")

        var deviceContact: DeviceContact? = null
        val contentResolver = context.contentResolver
        val contactUri = computeOrCatch { Uri.parse(lookupUri) } ?: return null

        val projection = arrayOf(
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        )
        contentResolver.query(
            contactUri,
            projection,
            null, null, null
        ).use {
            deviceContact = if (it != null && it.moveToNext())
                DeviceContact(
                    fillContactDetails(
                        context, readContactFromCursor(it)
                    )
                )
            else null
        }

        return deviceContact
    }

    /**
     * Checks the READ_CONTACTS runtime permission at call time, so the answer reflects grants or
     * revocations made while the app runs. Most loaders call it again right before querying.
     */
    @JvmStatic
    fun hasContactsPermission(context: Context): Boolean {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        ))
    }

    /**
     * Completes a builder whose id is already set, normally by readContactFromCursor. It runs
     * seven queries filtered by that contact ID: phones, emails, websites, addresses, events,
     * organization and photo. Each block rechecks the permission. When the permission is missing,
     * the lists are set to empty, company and job title are left untouched, and isPhotoExists
     * becomes false. Unlike in getContacts, every list field ends up non-null. The same builder is
     * returned.
     */
    @SuppressLint("Range")
    @JvmStatic
    fun fillContactDetails(
        context: Context,
        builder: DeviceContact.Builder
    ): DeviceContact.Builder {
        val contactId = builder.id
        // Selection arguments are strings, so the ID is passed as text to be compared with
        // CONTACT_ID in the query.
        val contactIdStr = contactId.toString()
        // Phones
        val phonesList = ArrayList<Phone>()
        if (hasContactsPermission(context)) {
            val dataQueryResult = context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE
                ), ContactsContract.Data.MIMETYPE + "= ?" + " AND " + ContactsContract.Data.CONTACT_ID + "=?", arrayOf(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    contactIdStr
                ), null
            )
            dataQueryResult?.use { cursor ->
                while (cursor.moveToNext()) {
                    val number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    val normalizedNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER))
                    val numberType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                    // Rows with a null number are skipped, a null normalized number is kept, and
                    // unknown TYPE codes become PhoneLabelType.UNKNOWN.
                    if (number != null) {
                        val type = PhoneLabelType.values().firstOrNull { it.mCode == numberType } ?: PhoneLabelType.UNKNOWN
                        val phone = Phone(number, normalizedNumber, type)
                        phonesList.add(phone)
                    }
                }
            }
        }
        builder.phones = phonesList

        // Emails
        val emailsList = ArrayList<Email>()
        if (hasContactsPermission(context)) {
            val dataQueryResult = context.contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, arrayOf(
                    ContactsContract.CommonDataKinds.Email.DATA1,
                    ContactsContract.CommonDataKinds.Email.TYPE,
                    ContactsContract.Data.CONTACT_ID
                ), ContactsContract.Data.MIMETYPE + "= ?" + " AND " + ContactsContract.Data.CONTACT_ID + "=?", arrayOf(
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                    contactIdStr
                ), null
            )
            dataQueryResult?.use { cursor ->
                while (cursor.moveToNext()) {
                    val address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1))
                    if (address != null) {
                        val emailType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))
                        val type = ContactType.values().firstOrNull { it.value == emailType } ?: ContactType.OTHER
                        val email = Email(type, address)
                        emailsList.add(email)
                    }
                }
                cursor.close()
            }
        }
        builder.emails = emailsList

        // Websites
        val websitesList = ArrayList<Website>()
        if (hasContactsPermission(context)) {
            val dataQueryResult = context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI, arrayOf(
                    ContactsContract.CommonDataKinds.Website.DATA1,
                    ContactsContract.CommonDataKinds.Website.TYPE
                ), ContactsContract.Data.MIMETYPE + "= ?" + " AND " + ContactsContract.Data.CONTACT_ID + "= ?", arrayOf(
                    ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
                    contactIdStr
                ), null
            )
            dataQueryResult?.use { cursor ->
                while (cursor.moveToNext()) {
                    val websiteType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE))
                    val type = AddressLabel.values().firstOrNull { it.mCode == websiteType } ?: AddressLabel.OTHER
                    // In this path URLs pass through limitTo(500), while getAllWebsites stores
                    // them as read.
                    val url = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA1))
                        ?.limitTo(500)
                    if (url != null) {
                        val website = Website(url, type)
                        websitesList.add(website)
                    }
                }
            }
        }
        builder.websites = websitesList

        //Address
        val addressList = ArrayList<Address>()

        if (hasContactsPermission(context)) {
            val addressCursor = context.contentResolver
                .query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                    arrayOf(
                        ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, // 0
                        ContactsContract.CommonDataKinds.StructuredPostal.CITY, // 1
                        ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, // 2
                        ContactsContract.CommonDataKinds.StructuredPostal.REGION, // 3
                        ContactsContract.CommonDataKinds.StructuredPostal.TYPE, // 4
                        ContactsContract.CommonDataKinds.StructuredPostal.STREET, // 5
                        ContactsContract.Data.CONTACT_ID
                    ),
                ContactsContract.Data.MIMETYPE + "= ?" + " AND " + ContactsContract.Data.CONTACT_ID + "=?", arrayOf(
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                    contactIdStr
                ), null,
            )
            addressCursor?.use { cursor ->
                while (cursor.moveToNext()) {
                    val type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE))
                    val addressType = AddressTypes.values().find { addressType -> addressType.code == type }
                        ?: AddressTypes.HOME
                    val formattedAddress =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS))
                            ?.limitTo(400)
                    // Here street, city, region and country are limited to 100 and the formatted
                    // address to 400; unknown TYPE codes fall back to HOME as in getAllAddresses.
                    val street =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET))
                            ?.limitTo(100)
                    val city =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY))
                            ?.limitTo(100)
                    val region =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION))
                            ?.limitTo(100)
                    val country =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY))
                            ?.limitTo(100)
                    addressList.add(
                        Address(formattedAddress, street, city, region, country, addressType.code)
                    )
                }
            }
        }

        builder.addresses = addressList

        //Event
        val eventsList = ArrayList<Event>()
        if (hasContactsPermission(context)) {
            val eventCur =
                context.contentResolver.query(ContactsContract.Data.CONTENT_URI, arrayOf(
                    ContactsContract.CommonDataKinds.Event.DATA1,
                    ContactsContract.CommonDataKinds.Event.TYPE,
                    ContactsContract.Data.CONTACT_ID // 2
                ), ContactsContract.Data.MIMETYPE + "= ?" + " AND " + ContactsContract.Data.CONTACT_ID + "=?", arrayOf(
                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                    contactIdStr
                ), null)
            eventCur?.use { cursor ->
                while (cursor.moveToNext()) {
                    val type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE))
                    val eventType = Event.Type.values().find { it.value == type }
                        ?: Event.Type.OTHER
                    val date = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1))
                    if (date != null) {
                        val event = Event(eventType, date)
                        eventsList.add(event)
                    }
                }
            }

        }
        builder.events = eventsList

        //Organization
        var organization: Organization? = null
        if (hasContactsPermission(context)) {
            val organizationCursor = context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI, arrayOf(
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Organization.DATA1,
                    ContactsContract.CommonDataKinds.Organization.DATA4
                ), ContactsContract.Data.MIMETYPE + "= ?" + " AND " + ContactsContract.Data.CONTACT_ID + "=?", arrayOf(
                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                    contactIdStr
                ), null
            )
            organizationCursor?.use { cursor ->
                val companyIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA1)
                val jobTitleIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4)
                while (cursor.moveToNext()) {
                    // The job title comes from DATA4 and the company from DATA1, matching the
                    // constructor's parameter order.
                    val temp = Organization(
                        cursor.getString(jobTitleIndex)?.limitTo(500),
                        cursor.getString(companyIndex)?.limitTo(500)
                    )
                    // Stops at the first non-blank row, the same choice getAllOrganizations makes
                    // for the bulk path.
                    if (!temp.isBlank) {
                        organization = temp
                        break
                    }
                }
            }
        }
        // Only a found organization overwrites the builder's company and job title; otherwise
        // whatever the builder already holds is kept.
        organization?.let {
            builder.company = it.companyName?.limitTo(500)
            builder.jobTitle = it.jobTitle?.limitTo(500)
        }

        //Photo exists
        var photoExist = false
        if (hasContactsPermission(context)) {
            // Only the existence of a Photo data row is checked; the photo bytes are not read.
            val photoCursor = context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(ContactsContract.Contacts.Photo.CONTACT_ID),
                ContactsContract.Data.MIMETYPE + "= ?" + " AND " + ContactsContract.Data.CONTACT_ID + "=?",
                arrayOf(
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
                    contactId.toString()
                ),
                null
            )

            photoCursor?.use { cursor ->
                val contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts.Photo.CONTACT_ID)
                // The loop ends at the first row whose CONTACT_ID equals the builder's ID. Because
                // the query already filters by that ID, any returned row sets photoExist to true.
                while (!photoExist && cursor.moveToNext()) {
                    photoExist = (cursor.getLong(contactIdIndex) == contactId)
                }
            }
        }

        // Photo existence
        builder.isPhotoExists = photoExist

        return builder
    }

    /**
     * Joins the per-kind maps onto the Contacts table, one DeviceContact per contact row in the
     * cursor's order, since no sort order is given. It does no permission check of its own;
     * readAllContacts checks before calling it. Emails, websites, addresses and events with no map
     * entry are set to null, while phones default to an empty list.
     */
    @JvmStatic
    fun getContacts(
        context: Context,
        haveNumber: Boolean,
        phones: LongSparseArray<List<Phone>>,
        emails: LongSparseArray<List<Email>>,
        websites: LongSparseArray<List<Website>>,
        addresses: LongSparseArray<List<Address>>,
        organizations: LongSparseArray<Organization>,
        events: LongSparseArray<List<Event>>,
        simContactsNumbers: Set<String>
    ): ArrayList<DeviceContact> {
        Debug.Log.d(TAG, "getContacts : $haveNumber")
        val contacts = ArrayList<DeviceContact>()
        val projection = arrayOf(
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.STARRED
        )
        var cursor: Cursor? = null
        try {
            // With haveNumber, the Contacts query itself already keeps only rows with
            // HAS_PHONE_NUMBER = 1.
            cursor = if (haveNumber) {
                context.contentResolver.query(
                    ContactsContract.Contacts.CONTENT_URI, projection,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?", arrayOf("1"), null
                )
            } else {
                context.contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null)
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val builder = readContactFromCursor(cursor)
                    val contactId = builder.id
                    val contactPhones = phones[contactId] ?: emptyList()
                    // A second filter on the phone map. A contact whose phone rows all had null
                    // numbers has an empty list there and is dropped. With haveNumber false, such
                    // contacts are kept with no phones.
                    if (haveNumber && contactPhones.isEmpty()) {
                        continue
                    }
                    builder.phones = contactPhones.toMutableList()
                    builder.emails = emails[contactId]?.toMutableList()
                    builder.websites = websites[contactId]?.toMutableList()
                    builder.addresses = addresses[contactId]?.toMutableList()
                    val organization = organizations[contactId]
                    if (organization != null) {
                        builder.company = organization.companyName?.limitTo(500)
                        builder.jobTitle = organization.jobTitle?.limitTo(500)
                    }
                    builder.events = events[contactId]?.toMutableList()
                    // Every contact built here gets timestamp 0.
                    builder.timestamp = 0L
                    // Numbers are compared by their digits only
                    if (contactPhones.any { phone -> phone.number?.filter { it.isDigit() } in simContactsNumbers }) {
                        // Example: a stored number "+1 (555) 010-0199" becomes "15550100199" and
                        // marks the contact only if that exact string is in simContactsNumbers.
                        // One matching phone is enough.
                        builder.isSimContact = true
                    }
                    contacts.add(DeviceContact(builder))
                }
            }
        } finally {
            cursor?.close()
        }
        return contacts
    }

    @SuppressLint("Range")
    @JvmStatic
    fun getAllPhones(context: Context): LongSparseArray<List<Phone>> {
        Debug.Log.v(TAG, "getAllPhones")
        val phonesMap = LongSparseArray<List<Phone>>()
        val cursor = context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.Data.CONTACT_ID
            ), ContactsContract.Data.MIMETYPE + "= ?",
            arrayOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE), null
        )
        cursor?.use {
            while (it.moveToNext()) {
                val contactId = it.getLong(it.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                val number = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                val normalizedNumber = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER))
                val numberType = it.getInt(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                val contactPhones = phonesMap[contactId]?.toMutableList() ?: ArrayList()
                if (number != null) {
                    val type = PhoneLabelType.values().firstOrNull { phoneType -> phoneType.mCode == numberType } ?: PhoneLabelType.UNKNOWN
                    contactPhones.add(Phone(number, normalizedNumber, type))
                }
                phonesMap.put(contactId, contactPhones.toList())
            }
        }
        return phonesMap
    }

    /**
     * Reads the current row of a cursor that carries the Contacts columns used by getContacts and
     * the two lookups, without moving the cursor, so the caller must position it first. Only the
     * base fields are set here; the detail lists come later from getContacts or
     * fillContactDetails.
     */
    @JvmStatic
    fun readContactFromCursor(cursor: Cursor): DeviceContact.Builder {
        val builder = DeviceContact.Builder()
        val idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
        val photoIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)
        val lookupIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)
        val nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
        val starredIndex = cursor.getColumnIndex(ContactsContract.Contacts.STARRED)
        val id = cursor.getLong(idIndex)
        // A missing thumbnail column and a null value both yield an empty string, so thumbnail is
        // never null.
        val photoUri: String? = if (photoIndex == -1) "" else cursor.getString(photoIndex)
        builder.thumbnail = photoUri ?: ""
        builder.id = id
        builder.contactKey = cursor.getString(lookupIndex)
        builder.displayName = cursor.getString(nameIndex)?.limitTo(500)
        // STARRED is read as an integer, and any value above 0 counts as starred.
        builder.isStarred = cursor.getInt(starredIndex) > 0
        return builder
    }

    /**
     * Holds a job title and a company name, either of which may be null. isBlank is computed once
     * at construction and is true only when both are null, empty or whitespace: (null, " ") is
     * blank, but (null, "Sales") is not. Equality and the hash use both fields, with 31 as the
     * multiplier, so two nulls hash to 0.
     */
    class Organization(val jobTitle: String?, val companyName: String?) {
        val isBlank = jobTitle.isNullOrBlank() && companyName.isNullOrBlank()

        override fun toString() = "Organization(jobTitle=$jobTitle, companyName=$companyName)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Organization) return false

            if (jobTitle != other.jobTitle) return false
            if (companyName != other.companyName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = jobTitle?.hashCode() ?: 0
            result = 31 * result + (companyName?.hashCode() ?: 0)
            return result
        }
    }
}
