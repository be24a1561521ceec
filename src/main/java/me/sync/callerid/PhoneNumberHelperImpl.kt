/*
 * Wraps libphonenumber to parse, validate, format, normalize and describe phone numbers, using the
 * device's SIM or network country when no region is given. Most lookups go through getPhoneNumber,
 * which tries the string against a region and, for bare digits, again with a leading "+", and
 * returns only numbers that libphonenumber validates. The formatters choose international style
 * when the number's calling code differs from the region's, or when the region is in the small
 * international sets, and national style otherwise. Each override catches its own failures and
 * returns the raw input, an empty string or false instead.
 */
package me.sync.callerid

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder
import dagger.hilt.android.qualifiers.ApplicationContext
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidPhoneNumberHelper
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Lookups are cached per raw input string and region, so repeated calls for the same number skip
 * parsing.
 */
@Singleton
class PhoneNumberHelperImpl @Inject constructor(
    @ApplicationContext val context: Context
) : CidPhoneNumberHelper {

    /**
     * Resolved on first access instead of at construction; Kotlin's default lazy is synchronized,
     * so concurrent first calls share one instance.
     */
    private val phoneNumberUtilLazy = lazy { PhoneNumberUtil.getInstance() }

    private val phoneNumberUtil: PhoneNumberUtil
        get() = phoneNumberUtilLazy.value

    /**
     * Only getGeoDescription needs the geocoder, so it is never created unless that method runs.
     */
    private val phoneNumberGeocodeLazy = lazy { PhoneNumberOfflineGeocoder.getInstance() }

    private val phoneNumberGeocode: PhoneNumberOfflineGeocoder
        get() = phoneNumberGeocodeLazy.value

    /**
     * Looked up from the application context on first need, and only used to read the SIM and
     * network country.
     */
    private val telephonyManagerLazy = lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    private val telephonyManager: TelephonyManager
        get() = telephonyManagerLazy.value

    /**
     * These caches are keyed by the raw number and the region argument.
     */
    private val normalizedNumberCache = MemoizedCache<Pair<String, String?>, String>()
    /**
     * A null region and an explicit region are separate keys even when they resolve to the same
     * country, and a null-region result keeps the SIM country that was current when it was
     * computed.
     */
    private val formattedNumberCache = MemoizedCache<Pair<String, String?>, String>()
    private val e164Cache = MemoizedCache<Pair<String, String?>, String>()

    /**
     * Regions and calling codes that always get international formatting, matched
     * case-insensitively by shouldUseInternationalFormat.
     */
    private val internationalRegionCodes = setOf("UZ")
    private val internationalCountryCodes = setOf("998")

    /**
     * No region is passed, so both sides resolve against the current SIM or network country, and
     * spellings such as "+1 (555) 000-1111" and "+15550001111" match when they reduce to the same
     * digits.
     */
    override fun areNumbersTheSame(firstNumber: String, secondNumber: String): Boolean {
        return normalizeNumber(firstNumber) == normalizeNumber(secondNumber)
    }

    /**
     * Returns the E.164 form such as "+15550001111"; if parsing or formatting throws, the input is
     * returned unchanged and cached like a real result.
     */
    override fun e164(phoneNumber: String, region: String?): String {
        return e164Cache.getOrCompute(phoneNumber to region) {
            try {
                phoneNumberUtil.format(
                    getPhoneNumber(phoneNumber, region),
                    PhoneNumberUtil.PhoneNumberFormat.E164
                )
            } catch (e: Exception) {
                phoneNumber
            }
        }
    }

    /**
     * Uncached overload that can force international style through alwaysInternational.
     */
    override fun formatNumber(phone: String, alwaysInternational: Boolean, region: String?): String {
        try {
            // Strings starting with "*" are returned as typed, so service codes are never
            // reformatted.
            if (phone.startsWith("*")) return phone
            val phoneNumber = getPhoneNumber(phone, region)
            // Calling code of the given or current region as a string, e.g. "1" for "US", compared
            // below against the parsed number's code.
            val countryCode = getCountryCode(region)

            return when {
                // A foreign number, e.g. calling code 44 while the region gives "1", is shown
                // internationally because national format would drop its country code.
                !TextUtils.isEmpty(countryCode) && "${phoneNumber?.countryCode}" != countryCode -> {
                    phoneNumberUtil.format(
                        phoneNumber,
                        PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
                    )
                }

                alwaysInternational || shouldUseInternationalFormat(countryCode, region) -> {
                    phoneNumberUtil.format(
                        phoneNumber,
                        PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
                    )
                }

                else -> {
                    // National style omits the country code; the number is parsed again here
                    // instead of reusing phoneNumber.
                    phoneNumberUtil.format(
                        getPhoneNumber(phone, region),
                        PhoneNumberUtil.PhoneNumberFormat.NATIONAL
                    )
                }
            }
        } catch (ignored: Exception) {
            // Any parse or format exception returns the input untouched.
            return phone
        }
    }

    /**
     * Same three-way choice as the overload above without the forced-international flag, but the
     * result is cached per input and region.
     */
    override fun formatNumber(phone: String, region: String?): String {
        try {
            // Checked before the cache, so "*" codes never create cache entries.
            if (phone.startsWith("*")) return phone
            return formattedNumberCache.getOrCompute(phone to region) {
                val phoneNumber = getPhoneNumber(phone, region)
                val countryCode = getCountryCode(region)

                when {
                    !TextUtils.isEmpty(countryCode) && "${phoneNumber?.countryCode}" != countryCode -> {
                        phoneNumberUtil.format(
                            phoneNumber,
                            PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
                        )
                    }

                    shouldUseInternationalFormat(countryCode, region) -> {
                        phoneNumberUtil.format(
                            phoneNumber,
                            PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
                        )
                    }

                    else -> {
                        phoneNumberUtil.format(
                            getPhoneNumber(phone, region),
                            PhoneNumberUtil.PhoneNumberFormat.NATIONAL
                        )
                    }
                }
            }
        } catch (ignored: Exception) {
            return phone
        }
    }

    /**
     * Resolves a country name in the given language; input that yields no valid number gives an
     * empty string, and exceptions are logged and also give an empty string.
     */
    override fun getCountryFromPhone(phoneNumber: String, language: Locale): String =
        try {
            getPhoneNumber(phoneNumber)?.run {
                getCountryNameForNumber(this, language)
            } ?: ""
        } catch (ignored: java.lang.Exception) {
            ErrorLogger.logError(ignored)
            ""
        }

    override fun getGeoDescription(phoneNumber: String): String =
        try {
            // Descriptions are always in English; any exception gives an empty string.
            phoneNumberGeocode.getDescriptionForNumber(getPhoneNumber(phoneNumber), Locale.ENGLISH)
        } catch (ex: Exception) {
            ""
        }

    /**
     * Returns the parsed number only if libphonenumber considers it valid, otherwise null; a null
     * region falls back to the SIM or network country.
     */
    fun getPhoneNumber(
        phoneNumberStr: String,
        region: String? = null
    ): Phonenumber.PhoneNumber? {

        val regionCode = region ?: getCurrentCountryName()

        if (phoneNumberStr.startsWith("*")) {
            try {
                // Strings starting with "*" are parsed against the region once, and failures are
                // only logged, never retried.
                val phoneNumber = phoneNumberUtil.parse(phoneNumberStr, regionCode)
                if (phoneNumber != null && phoneNumberUtil.isValidNumber(phoneNumber)) {
                    return phoneNumber
                }
            } catch (e: Exception) {
                Debug.Log.e("Error", "this is the number:" + phoneNumberStr + " " + e)
            }

        } else if (phoneNumberStr.startsWith("+")) {
            try {
                // A leading "+" carries its own calling code, so the region is passed empty and
                // not used.
                val phoneNumber = phoneNumberUtil.parse(phoneNumberStr, "")
                if (phoneNumber != null && phoneNumberUtil.isValidNumber(phoneNumber)) {
                    return phoneNumber
                }
            } catch (e: Exception) {
                // ignore
            }
        } else {
            try {
                // Bare digits are first read as a national number of the region.
                val phoneNumber = phoneNumberUtil.parse(phoneNumberStr, regionCode)
                if (phoneNumber != null && phoneNumberUtil.isValidNumber(phoneNumber)) {
                    return phoneNumber
                }
            } catch (e: Exception) {
                // ignore
            }
            // failed, parse with +
            val phoneNumberStrWithPlus = "+$phoneNumberStr"
            try {
                // Retried as international digits, e.g. "4420..." becomes "+4420..." with 44 as
                // the calling code, for numbers stored without their plus sign.
                val phoneNumber = phoneNumberUtil.parse(phoneNumberStrWithPlus, "")
                if (phoneNumber != null && phoneNumberUtil.isValidNumber(phoneNumber)) {
                    return phoneNumber
                }
            } catch (e: Exception) {
                // ignore
            }
        }
        // Reached when every attempt threw or produced an invalid number.
        return null
    }

    private fun getCountryCode(region: String?): String {
        val region = region ?: getCurrentCountryName()
        // libphonenumber returns 0 for a region it does not know, so an empty or unknown region
        // yields "0" rather than an empty string.
        return phoneNumberUtil.getCountryCodeForRegion(region).toString()
    }

    private fun getCountryNameForNumber(
        number: Phonenumber.PhoneNumber,
        locale: Locale
    ): String {
        // Several regions can share one calling code, as code 1 does.
        val regions = phoneNumberUtil.getRegionCodesForCountryCode(number.countryCode)
        return if (regions.size == 1) {
            getRegionDisplayName(regions[0], locale)
        } else {
            // ZZ marks that no region has matched yet; exactly one validating region is required,
            // so a second match returns "" and no match leaves ZZ, which also maps to "".
            var countryRegion = "ZZ"

            for (region in regions) {
                if (phoneNumberUtil.isValidNumberForRegion(number, region)) {
                    if (countryRegion == "ZZ") {
                        countryRegion = region
                    } else {
                        return ""
                    }
                }
            }
            getRegionDisplayName(countryRegion, locale)
        }
    }

    private fun getRegionDisplayName(region: String?, locale: Locale): String {
        // ZZ (unknown) and 001 (non-geographic) have no country name and yield ""; otherwise a
        // Locale holding only the country gives its name in the requested language.
        return if (region == null || region == "ZZ" || region == "001") "" else Locale(
            "",
            region
        ).getDisplayCountry(locale)
    }

    /**
     * True when the region's calling code is in internationalCountryCodes or the region is in
     * internationalRegionCodes, e.g. "uz" matches "UZ" because case is ignored.
     */
    private fun shouldUseInternationalFormat(countryCode: String?, region: String?): Boolean {
        if (!countryCode.isNullOrBlank() &&
            internationalCountryCodes.any { it.equals(countryCode, ignoreCase = true) }
        ) {
            return true
        }
        if (!region.isNullOrBlank() &&
            internationalRegionCodes.any { it.equals(region, ignoreCase = true) }
        ) {
            return true
        }
        return false
    }

    fun getCurrentCountryName(): String {
        // The SIM country is preferred, and the network country is used only when the SIM reports
        // none.
        var currentCountryName = telephonyManager.simCountryIso

        if (TextUtils.isEmpty(currentCountryName)) {
            currentCountryName = telephonyManager.networkCountryIso
        }

        // Uppercased because libphonenumber region codes are uppercase, e.g. "us" becomes "US";
        // when neither source reports a country the result is empty.
        return currentCountryName.uppercase(Locale.ROOT)
    }

    /**
     * Tries the input as given, then with a "+" prepended, so digits stored without their plus
     * sign can still validate.
     */
    override fun isValidMobileNumber(phone: String, region: String?): Boolean {
        return isValidMobileNumber(phone, region, false) ||
            isValidMobileNumber(phone, region, true)
    }

    override fun isValidMobileNumber(phone: String, region: String?, prependPlus: Boolean): Boolean {
        // Empty input is rejected before any parsing.
        if (TextUtils.isEmpty(phone)) {
            return false
        }

        try {
            val numberToParse = when {
                // An existing "+" is kept as is, so prependPlus never doubles it.
                phone.startsWith("+") -> phone
                prependPlus -> "+$phone"
                else -> phone
            }
            val phoneNumber = phoneNumberUtil.parse(numberToParse, region ?: getCurrentCountryName())
            val phoneType: PhoneNumberUtil.PhoneNumberType = phoneNumberUtil.getNumberType(phoneNumber)

            // Despite the method name, fixed-line, VOIP, toll-free, premium-rate, pager and the
            // other listed types count as valid too.
            return (phoneType == PhoneNumberUtil.PhoneNumberType.MOBILE ||
                phoneType == PhoneNumberUtil.PhoneNumberType.FIXED_LINE ||
                phoneType == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE ||
                phoneType == PhoneNumberUtil.PhoneNumberType.VOIP ||
                phoneType == PhoneNumberUtil.PhoneNumberType.PERSONAL_NUMBER ||
                phoneType == PhoneNumberUtil.PhoneNumberType.UAN ||
                phoneType == PhoneNumberUtil.PhoneNumberType.TOLL_FREE ||
                phoneType == PhoneNumberUtil.PhoneNumberType.PREMIUM_RATE ||
                phoneType == PhoneNumberUtil.PhoneNumberType.SHARED_COST ||
                phoneType == PhoneNumberUtil.PhoneNumberType.PAGER)
        } catch (e: Exception) {
            // Parse failures are logged only in debug mode and reported as invalid.
            if (Debug.Log.isDebug()) {
                Debug.Log.w("Debug", "Error : " + e + " :: " + phone)
            }
            return false
        }
    }

    /**
     * Formats to E.164 and keeps only digits, e.g. "+15550001111" becomes "15550001111"; if that
     * throws, the raw input is stripped to digits, so "(555) 000-1111" gives "5550001111".
     */
    override fun normalizeNumber(phoneNumber: String, region: String?): String {
        return normalizedNumberCache.getOrCompute(phoneNumber to region) {
            try {
                val formattedE164 =
                    phoneNumberUtil.format(
                        getPhoneNumber(phoneNumber, region),
                        PhoneNumberUtil.PhoneNumberFormat.E164
                    )
                formattedE164.replace("[^0-9]".toRegex(), "")
            } catch (ignored: java.lang.Exception) {
                phoneNumber.replace("[^0-9]".toRegex(), "")
            }
        }
    }
}
