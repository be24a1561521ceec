/*
 * Turns after-call arguments and the stored call details into the AfterCallCallerInfo shown on the
 * after-call screen. It works out the caller's icon state, display name, edit-button visibility,
 * colors, call time and a location line. The location line comes from libphonenumber's parser and
 * offline geocoder. A blocked call is handled like the checking state, and a stale or big-spammer
 * contact overrides both. For Game applications without call screening support, sbnPerson from the
 * args can supply the name and mark the caller as a device contact.
 */
package me.sync.callerid

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder
import me.sync.callerid.AfterCallParams.AfterCallArgs
import me.sync.callerid.calls.view.CallAction
import me.sync.callerid.sdk.CidApplicationType
import me.sync.sdkcallerid.R
import java.util.Date
import java.util.Locale
import javax.inject.Inject

internal class CallViewStateBuilder @Inject constructor(
    private val displayUtils: CallInfoTextProvider,
    private val contactDisplayUtils: CallerIdViewHelper,
    private val sinceTimeHelper: CallTimeFormatter,
    private val appContext: Context,
    internal val checkPermissionUseCase: CheckPermissionUseCase,
    internal val applicationType: CidApplicationType
) {

    fun buildCallViewState(
        args: AfterCallArgs,
        callInfo: CallFullInfo,
        isCheckingState: Boolean
    ): AfterCallCallerInfo {
        with(args) {
            with(displayUtils) {
                // A blocked call takes the same path as the checking state when the icon is
                // chosen.
                val callIsChecking = isCheckingState || args.isBlocked

                val contact = callInfo.contact

                // A non-empty device-contact thumbnail wins over the server's thumbnail URL.
                val thumbnail = when {
                    callInfo.deviceContact?.thumbnail.isNullOrEmpty().not() -> callInfo.deviceContact?.thumbnail ?: ""
                    else -> contact.thumbnailUrl
                }

                val callerName = formatCallText(callInfo, true)
                    ?: callInfo.resolveName()

                // The order of cases matters. A stale or big-spammer contact hides the icon even
                // when the call is blocked, and the Blocked state carries a name only when the
                // call has one.
                val callAction = when {
                    contact.isBigSpammer || contact.isStale() -> CallAction.Hidden
                    callIsChecking -> {
                        CallAction.Blocked(
                            name = when {
                                callInfo.hasName() -> formatCallText(callInfo, false)
                                else -> null
                            })
                    }
                    else -> {
                        contactDisplayUtils.getContactIcon(
                            thumbnailUrl = thumbnail,
                            name = when {
                                callInfo.hasName() -> callerName
                                else -> ""
                            },
                            isStale = contact.isStale(),
                            isSpammer = contact.isBigSpammer,
                            isAppInForeground = callIsChecking
                        )
                    }
                }

                // Editing is offered only for a caller unknown to both the address book and the
                // device who has some server data. It also needs at most one call in total, so a
                // totalCallsCount of 2 hides the button.
                val isSuggestable = contact.existInAddressBook.not() && callInfo.deviceContact == null &&
                        (contact.name.isNotBlank() || contact.suggestName.isNotBlank()
                                || contact.jobTitle.isNotBlank() || contact.suggestJobTitle.isNotBlank()
                                || contact.thumbnailUrl.isNotBlank() || contact.spamReportCount > 0)
                        && callInfo.totalCallsCount <= 1

                // When formatCallText gives null, the localized suggest-name hint is used as the
                // name.
                val name = formatCallText(callInfo, false) ?: appContext.getString(R.string.cid_suggest_name_hint)

                // For Game apps without call screening, the sbnPerson name is used only when the
                // server has no suggested name, and the formatted name is the fallback.
                val contactName = if (applicationType == CidApplicationType.Game
                    && !checkPermissionUseCase.isCallScreeningSupported()
                ) {
                    if (callInfo.contact.suggestName.isNotBlank()) {
                        name
                    } else {
                        sbnPerson?.name ?: name
                    }
                } else {
                    name
                }

                val sinceTime = if (isBlocked) {
                    // A number blocked on this screen or already in the block list has no
                    // callBlockedTimeStamp; it is in seconds and becomes milliseconds, e.g. 1700
                    // becomes 1700000.
                    callBlockedTimeStamp?.let { sinceTimeHelper.getSinceTimeText(it * 1000) }
                } else {
                    null
                }

                // Stale or big-spammer contacts get the warning color for the suggestion elements.
                val suggestElementsBg = if (!contact.isStale() && !contact.isBigSpammer) {
                    if (callInfo.deviceContact?.displayName.isNullOrEmpty().not() || contact.suggestName.isNotEmpty()) {
                        R.color.cid_theme_text
                    } else {
                        R.color.cid_theme_text
                    }
                } else {
                    R.color.cid_theme_warning
                }

                // A caller counts as recognized when it has a suggested name or a device-contact
                // display name.
                val isHidden = contact.suggestName.isEmpty() && callInfo.deviceContact?.displayName.isNullOrEmpty()

                val tickerColor = when {
                    contact.isStale() -> ContextCompat.getColor(appContext, R.color.cid_theme_warning)
                    contact.isBigSpammer -> ContextCompat.getColor(appContext, R.color.cid_theme_warning)
                    else -> ContextCompat.getColor(appContext, R.color.cid_theme_main)
                }

                // callDate is read as epoch milliseconds by Date.
                val callTime = sinceTimeHelper.getTime(Date(callInfo.call.callDate))
                return AfterCallCallerInfo(
                    contactIconState = callAction,
                    isEditNameBtnVisible = isSuggestable,
                    contactName = contactName,
                    contactNameStub = sinceTime,
                    contactColorResId = suggestElementsBg,
                    recognizedBySdk = !isHidden,
                    spamCount = contact.spamReportCount,
                    contactPhone = callInfo.call.phoneNumber,
                    tickerColor = tickerColor,
                    callTime = callTime,
                    callType = callInfo.call.callType,
                    blockButtonVisible = contact.isBigSpammer,
                    isWhatsUpBtnVisible = PackageChecker.isPackageExisted(appContext, "com.whatsapp"),
                    contactLocation = run {
                        val phoneNumber = callInfo.call.phoneNumber.getUnicodeFormatted()

                        try {
                            // The SIM country, uppercased, sets the parse region, with US as the
                            // default when there is none.
                            val regionCode = PhoneRegionUtils.getSimCountry(appContext)?.uppercase() ?: Locale.US.country

                            val phoneNumberUtil = PhoneNumberUtil.getInstance()
                            val numberProto = phoneNumberUtil.parse(phoneNumber, regionCode)

                            val countryName = PhoneRegionUtils.getCountryNameForNumber(appContext, phoneNumber)

                            // The geocoded region is dropped when it equals the country name, so
                            // the country is not shown twice.
                            val region = PhoneNumberOfflineGeocoder.getInstance()
                                .getDescriptionForNumber(numberProto, Locale.getDefault())
                                .takeIf { it != countryName }
                            // Only mobile and fixed-line numbers get a label. Any other number
                            // type leaves type null.
                            val type = when (phoneNumberUtil.getNumberType(numberProto)) {
                                PhoneNumberUtil.PhoneNumberType.MOBILE -> appContext.getString(R.string.cid_mobile)
                                PhoneNumberUtil.PhoneNumberType.FIXED_LINE -> appContext.getString(R.string.cid_landline)
                                else -> null
                            }

                            // Joins type, region and country. For example Mobile, California and
                            // United States give "Mobile • California, United States", while a
                            // number with only a country gives just the country name.
                            buildString {
                                if (type.isNullOrEmpty().not()) {
                                    append(type)
                                    if (region != null || countryName != null) {
                                        append(" \u2022 ")
                                    }
                                }
                                if (region.isNullOrEmpty().not()) {
                                    append(region)
                                    countryName?.let { append(", ") }
                                }
                                if (countryName.isNullOrEmpty().not()) {
                                    countryName?.let { append(it) }
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure in parsing or lookup leaves the location empty (null)
                            // and does not fail the whole state.
                            null
                        }
                    },
                    isDeviceContact = callInfo.deviceContact != null || (applicationType == CidApplicationType.Game
                            && !checkPermissionUseCase.isCallScreeningSupported() && sbnPerson?.contentUri != null)
                )
            }
        }
    }
}
