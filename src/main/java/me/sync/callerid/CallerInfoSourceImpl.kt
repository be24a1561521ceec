/*
 * Assembles everything known about a phone number into one CallFullInfo. The caller comes first
 * from the loader's cache, then from the flow source, and falls back to an empty Contact2, so it
 * is never null. A CallInfo is then built around the number, and the device contact is looked up
 * by the number's E.164 form.
 */
package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper

internal class CallerInfoSourceImpl @Inject constructor(
    private val deviceContactRepository: CidDeviceContactRepository,
    private val loadCallerInfoUseCase: CallerIdFlowSource,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val callerIdInfoLoader: CallerInfoLoader,
): GeoLocationLookup {

    /**
     * Example: with no cache entry and no loader result, the caller is an empty Contact2 and the
     * contact may be null.
     */
    override suspend fun loadCallInfo(phone: String): CallFullInfo {
        val cached: Optional<Contact2>? = callerIdInfoLoader.getCallInfo(phone)
        // A cached entry without a value counts as an empty caller, not as a cache miss.
        var callerInfo: Contact2? = if (cached != null) cached.value ?: Contact2() else null

        Debug.Log.v("CallInfoUseCase", "cache: $phone ::  $callerInfo")

        if (callerInfo == null) {
            callerInfo = loadCallerInfoUseCase.loadCallerInfo(phone)
        }
        if (callerInfo == null) {
            callerInfo = Contact2()
        }
        // Starts from a blank record with a fresh uuid and the current time, then copies in the
        // number; normalizedPhone holds the raw input unchanged.
        val callInfo = CallInfo(name = "", uuid = ErrorLogger.newUuid(), phoneNumber = "", formattedPhone = "",
            normalizedPhone = "", duration = 0, callDate = ErrorLogger.getNowUnixLong(), callType = CallType2.NONE,
            thumbnail = "", jobTitle = "", callNotShow = false, simSubscriptionId = null, simPhone = null, deleted = false)
            .copy(
                phoneNumber = phone,
                formattedPhone = phoneNumberHelper.formatNumber(phone),
                normalizedPhone = phone,
            )

        // Contacts are matched on the E.164 form, while CallInfo keeps the number as given.
        val e164 = phoneNumberHelper.e164(phone)
        val contact: DeviceContact? = deviceContactRepository.getContactByPhoneLegacy(e164)
        return CallFullInfo(callInfo, callerInfo, contact, -1)
    }
}
