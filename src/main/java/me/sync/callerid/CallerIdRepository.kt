package me.sync.callerid

import com.hoc081098.flowext.flowFromSuspend
import com.hoc081098.flowext.startWith
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo
import me.sync.callerid.sdk.CidCallInfo
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidEventType
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.result.CallerIdResult

internal class CallerIdRepository @Inject constructor(
    private val getCallerIdUseCase: GetCallerIdUseCase,
    private val deviceContactsRepository: CidDeviceContactRepository,
    private val deviceContactMapper: DeviceContactMapper,
    private val callerIdInfoMapper: CallerIdInfoMapper,
    private val skdCallStateEvents: CidEventBus,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val getOfflineCallerIdUseCase: GetOfflineCallerIdUseCase,
) : CallerIdLookup {

    private suspend fun getCallerIdInfo(
        phoneNumber: String,
    ): Optional<Contact2> = getCallerIdUseCase
        .getCallerId(phoneNumber, null)
        .let { callerIdResult ->
            if (callerIdResult is CallerIdResult.CallerIdInfo && callerIdResult.callerIdInfoStatus == CallerIdResult.CallerIdInfoStatus.Found) {
                callerIdResult
            } else {
                null
            }
        }
        ?.let { callerIdInfo ->
            Contact2(
                uuid = DialogViewUtils.newUuid(),
                name = callerIdInfo.contactName.orEmpty(),
                suggestName = callerIdInfo.userSuggestedName.orEmpty(),
                thumbnailUrl = callerIdInfo.contactPhotoThumbnailUrl ?: callerIdInfo.contactPhotoUrl.orEmpty(),
                phone = "",
                jobTitle = "",
                company = "",
                isBigSpammer = callerIdInfo.isBigSpammer,
                spamReportCount = callerIdInfo.numOfReportedAsSpam,
                suggestedAsSpammer = callerIdInfo.userSuggestedAsSpammer ?: false,
                geospace = Geospace(callerIdInfo.country, callerIdInfo.region),
                normalizedPhones = emptyList(),
            )
        }
        .asOptional()

    private suspend fun getDeviceContactInfo(
        phoneNumber: String,
    ): Optional<Contact2> = deviceContactsRepository
        .getContactByPhoneLegacy(phoneNumberHelper.e164(phoneNumber))
        ?.let { deviceContact ->
            deviceContactMapper.converter.convert(deviceContact)
        }
        ?.let { deviceContact ->
            Contact2(
                uuid = DialogViewUtils.newUuid(),
                name = deviceContact.name,
                suggestName = "",
                thumbnailUrl = deviceContact.avatar,
                phone = "",
                jobTitle = deviceContact.jobTitle.orEmpty(),
                company = deviceContact.company.orEmpty(),
                isBigSpammer = false,
                spamReportCount = 0,
                suggestedAsSpammer = false,
                geospace = Geospace(null, null),
                addressBookContactLookupKey = deviceContact.lookupKey,
                normalizedPhones = deviceContact.normalizedPhones,
            ).copy(
                emails = deviceContact.emails.orEmpty(),
                addresses = deviceContact.addresses.orEmpty(),
                websites = deviceContact.websites.orEmpty(),
            )
        }
        .asOptional()

    /**
     * Keeps the caller ID spam data and geospace, but takes the address book link and preferred
     * name and photo from the device contact.
     */
    private fun mergeCallerIdInfo(
        deviceContact: Contact2,
        callerIdContact: Contact2,
    ): Contact2 = callerIdContact.copy(
        name = DialogViewUtils.or(DialogViewUtils.or(deviceContact.suggestName, deviceContact.name), DialogViewUtils.or(callerIdContact.suggestName, callerIdContact.name)),
        thumbnailUrl = DialogViewUtils.or(deviceContact.thumbnailUrl, callerIdContact.thumbnailUrl),
        existInAddressBook = deviceContact.existInAddressBook,
        addressBookContactLookupKey = deviceContact.addressBookContactLookupKey,
        spamReportCount = callerIdContact.spamReportCount
    )

    private fun getOfflineCallerIdInfo(
        phoneNumber: String,
    ): Optional<Contact2> = getOfflineCallerIdUseCase
        .getOfflineCallerId(phoneNumber)
        ?.let { offlineCallerInfo ->
            Contact2(
                uuid = DialogViewUtils.newUuid(),
                name = offlineCallerInfo.offlineCallerId.name.orEmpty(),
                suggestName = "",
                thumbnailUrl = offlineCallerInfo.offlineCallerId.thumbnailUrl ?: offlineCallerInfo.offlineCallerId.photoUrl.orEmpty(),
                phone = "",
                jobTitle = "",
                company = "",
                isBigSpammer = offlineCallerInfo.offlineCallerId.isBigSpammer,
                spamReportCount = offlineCallerInfo.offlineCallerId.spamReportCount,
                suggestedAsSpammer = false,
                geospace = Geospace(offlineCallerInfo.geoLocation?.country, offlineCallerInfo.geoLocation?.region),
                normalizedPhones = emptyList(),
            )
        }.asOptional()

    // Maps the call direction by its position: first incoming, then outgoing.
    private fun CallType.toCidEventType(): CidEventType = when (ordinal) {
        0 -> CidEventType.IncomingCall
        1 -> CidEventType.OutgoingCall
        else -> throw NoWhenBranchMatchedException()
    }

    //
    // CallerIdLookup
    //

    override fun observeCallerId(
        phoneNumber: String,
        callType: CallType?,
    ): Flow<Optional<Contact2>> {
        val startInfo = CidCallInfo(phoneNumber)
        // callType must not be null here; the later null check in the combine block can never skip
        // publishing because of this.
        val cidType = callType!!.toCidEventType()
        // A start event with only the phone number is published before any lookup runs, so
        // listeners learn of the call at once.
        skdCallStateEvents.eventsPublisher.publish(
            CidEvent(
                handledByUs = true,
                type = cidType,
                callInfo = startInfo
            )
        )

        return combine(
            flowFromSuspend { getDeviceContactInfo(phoneNumber) },
            flowFromSuspend { getOfflineCallerIdInfo(phoneNumber) },
            flowFromSuspend { getCallerIdInfo(phoneNumber) }.startWith(null),
        ) { deviceContact, offlineCallerIdInfo, callerIdInfo ->
            val callerIdPresent = callerIdInfo != null
            val deviceContactOpt = deviceContact.value
            // A found caller ID result wins over the offline one; until caller ID arrives, the
            // offline result stands in.
            val remoteContactOpt = callerIdInfo?.value ?: offlineCallerIdInfo.value
            val mergedCidInfo = if (deviceContactOpt != null && remoteContactOpt != null) {
                mergeCallerIdInfo(deviceContactOpt, remoteContactOpt)
            } else {
                null
            }
            callType?.let {
                skdCallStateEvents.eventsPublisher.publish(
                    CidEvent(
                        handledByUs = callerIdPresent,
                        type = it.toCidEventType(),
                        callInfo = CidCallInfo(
                            phoneNumber,
                            deviceContactOpt,
                            remoteContactOpt,
                            mergedCidInfo
                        )
                    )
                )
            }

            when {
                // With no device contact the remote result is used as is; with both present the
                // merged contact is used; otherwise the device contact alone.
                deviceContactOpt == null -> remoteContactOpt
                remoteContactOpt != null -> mergedCidInfo
                else -> deviceContactOpt
            }.asOptional()
        }
            .doOnNext { contactInfo -> Debug.Log.v("Sdk", "getDeviceContactInfo: next: ${contactInfo.value}") }
            .distinctUntilChanged()
            .flowOnIo()
    }

    /**
     * coroutineScope makes this call wait until the block lookup and any child work it starts have
     * finished.
     */
    override suspend fun runCallerIdLookup(phoneNumber: String) {
        coroutineScope {
            runLookupBlock(repository = this@CallerIdRepository, phoneNumber = phoneNumber)
        }
    }
}
