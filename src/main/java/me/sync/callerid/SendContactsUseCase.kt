package me.sync.callerid

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.request.register.SendContactsRequest

/**
 * Uploads the device contacts, with the device and app details, to the contacts endpoint. The
 * request has no fixed path: it goes to ApiUrls.BASE_URL + CONTACTS_PATH.
 */
internal class SendContactsUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdApi: CallerIdApi,
    private val prepareUserRequestUseCase: PrepareUserRequestUseCase,
    private val sdkSettingsRepository: SdkSettingsRepository,
) {

    suspend fun sendContacts() {
        val userRequest = prepareUserRequestUseCase.prepare()
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val androidId = getAndroidId(context) ?: ""
        val request = SendContactsRequest(
            uuid = getUserId() ?: androidId,
            deviceUid = androidId,
            androidId = androidId,
            contacts = userRequest.contacts,
            locationCountry = userRequest.locationCountry,
            operationSystem = getDeviceVersion(),
            applicationVersion = packageInfo.versionName ?: "",
            versionNumber = PackageInfoCompat.getLongVersionCode(packageInfo).toInt(),
        )
        Debug.Log.d(TAG, "sendContacts: ${request.contacts.size}")
        // IO failures are retried; any other error reaches the worker, which decides on a retry.
        backoffIOException(context) {
            callerIdApi.sendContacts(request, ApiUrls.BASE_URL + CONTACTS_PATH)
        }
        // Written only after the upload went through.
        sdkSettingsRepository.setLastContactsSyncTime(System.currentTimeMillis())
    }

    /**
     * The SHA-1 hex of the advertising ID, the user ID the config and analytics requests send as
     * well; null when the ID is unavailable.
     */
    private fun getUserId(): String? = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context).id?.sha1Hex()
    } catch (e: Exception) {
        logError(e)
        null
    }

    private companion object {
        const val TAG = "SendContactsUseCase"
        const val CONTACTS_PATH = "contacts/send"
    }
}
