/*
 * Keeps one lazily created PhoneNumberUtil for the whole process and uses it to format numbers as
 * E.164 digits without the leading plus, returning null for numbers that cannot be parsed.
 */
package me.sync.caller_id_sdk.publics

import android.content.Context
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import me.sync.callerid.CountryDetector

object PhoneNumberUtilHolder {
    @Volatile
    private var phoneNumberUtilRef: PhoneNumberUtil? = null

    /**
     * @param someContext Context can be activity or application as we getting applicationContext inside
     */
    fun getPhoneNumberUtil(someContext: Context): PhoneNumberUtil {
        val context = someContext.applicationContext ?: someContext
        // Double-checked locking: the volatile read skips the lock once the field is set, and the
        // second check inside synchronized stops concurrent first callers from creating two
        // instances.
        return phoneNumberUtilRef ?: synchronized(this) {
            phoneNumberUtilRef ?: PhoneNumberUtil.createInstance(context).also {
                phoneNumberUtilRef = it
            }
        }
    }

    /**
     * @param someContext Context can be activity or application as we getting applicationContext inside
     */
    fun getFormattedNumberForCallerIdSdk(
        someContext: Context,
        phoneNumber: String,
        countryCode: String? = null,
    ): String? {
        val applicationContext = someContext.applicationContext ?: someContext
        val phoneNumberUtil = getPhoneNumberUtil(someContext)
        // A null or blank country code falls back to the network country; for example "+44 20 7946
        // 0000" formats to "+442079460000" and is returned as "442079460000".
        return kotlin.runCatching {
            phoneNumberUtil.format(
                phoneNumberUtil.parse(
                    phoneNumber,
                    if (countryCode.isNullOrBlank()) {
                        CountryDetector.getNetworkCountryCode(applicationContext)
                    } else {
                        countryCode
                    }
                ),
                PhoneNumberUtil.PhoneNumberFormat.E164
            ).substringAfter('+')
        }.getOrNull()
    }
}
