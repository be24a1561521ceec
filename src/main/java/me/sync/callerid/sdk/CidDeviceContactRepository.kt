/*
 * Declares the device-contact lookup contract: single lookups by phone or lookup URI return
 * nullable contacts, batch lookups return maps keyed by the requested phone strings, and
 * observeContacts exposes the contact list as a Flow. Every member except the sync URI lookup,
 * clearCacheByPhone and observeContacts is suspending, so it must be called from a coroutine.
 */
package me.sync.callerid.sdk

import kotlinx.coroutines.flow.Flow

import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.contacts.base.model.FullDeviceContact
import me.sync.callerid.contacts.base.model.SimpleDeviceContact

interface CidDeviceContactRepository {

    suspend fun getContactByPhoneLegacy(phoneNumber: String): DeviceContact?

    suspend fun getContactByPhone(phoneNumber: String): me.sync.callerid.contacts.base.model.DeviceContact?

    suspend fun getFullContactByPhone(phoneNumber: String): FullDeviceContact?

    suspend fun getFullContactsByPhones(
        phoneNumbers: List<String>,
    ): Map<String, Optional<FullDeviceContact>>

    /**
     * Has the same result shape as getFullContactsByPhones; readAllDeviceContacts defaults to
     * false, so callers must opt in explicitly.
     */
    suspend fun getFullContactsByPhonesInParallel(
        phoneNumbers: List<String>,
        readAllDeviceContacts: Boolean = false,
    ): Map<String, Optional<FullDeviceContact>>

    /**
     * The non-suspending counterpart of getContactByLookupUri; both accept a null uri.
     */
    fun getContactByLookupUriSync(uri: String?): DeviceContact?

    suspend fun getContactByLookupUri(uri: String?): DeviceContact?


    fun clearCacheByPhone(phoneNumber: String)

    suspend fun reloadCache()

    suspend fun loadDeviceContacts(): List<DeviceContact>

    suspend fun getContacts(): List<SimpleDeviceContact>

    /**
     * Unlike the full-contact batch lookups, map values here are plain SimpleDeviceContact rather
     * than Optional.
     */
    suspend fun getContacts(phones: Array<String>): Map<String, SimpleDeviceContact>

    suspend fun getContactsImmediately(): List<SimpleDeviceContact>

    fun observeContacts(): Flow<List<SimpleDeviceContact>>

    suspend fun searchByText(query: String, limit: Int): List<SimpleDeviceContact>

    suspend fun searchByName(query: String): List<SimpleDeviceContact>

    suspend fun searchByNumber(query: String): List<SimpleDeviceContact>

}
