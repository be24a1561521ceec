package me.sync.callerid

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.HashSet
import javax.inject.Inject
import me.sync.callerid.contacts.base.model.SimpleDeviceContact
import me.sync.callerid.contacts.send.Contact
import me.sync.callerid.internal.api.data.request.register.ContactsRequest
import me.sync.callerid.internal.api.data.request.register.UserRequest
import me.sync.callerid.sdk.CidDeviceContactRepository

/**
 * Builds the user part of the register and contacts requests: the device's contacts (only when the
 * contacts permission is granted), the network country and the OS.
 */
class PrepareUserRequestUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val deviceContactRepository: CidDeviceContactRepository,
) {

    suspend fun prepare(): UserRequest {
        val contacts = if (isContactsPermissionGranted()) {
            try {
                deviceContactRepository.getContacts().mapNotNull(::toContact)
            } catch (e: Exception) {
                logError(e)
                emptyList()
            }
        } else {
            emptyList()
        }
        return UserRequest(
            ContactsRequest(
                deviceType = DEVICE_TYPE,
                contacts = contacts,
                locationCountry = CountryDetector.getNetworkCountryCode(context).orEmpty(),
                operationSystem = "Android ${Build.VERSION.RELEASE}",
            )
        )
    }

    private fun isContactsPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED

    /** A contact without a usable phone number is left out. */
    private fun toContact(deviceContact: SimpleDeviceContact): Contact? {
        val phones = deviceContact.normalizedPhones.filter { it.isNotBlank() }
        if (phones.isEmpty()) return null
        val name = ContactNameParser.generateContactName(deviceContact.name)
        return Contact(
            firstName = name?.firstName,
            middleName = name?.middleName,
            lastName = name?.lastName,
            phones = HashSet(phones),
            emails = deviceContact.emails?.let { HashSet(it) },
        )
    }

    private companion object {
        const val DEVICE_TYPE = "android"
    }
}
