/*
 * Resolves the device's two-letter country code and checks it against a fixed list of codes
 * treated as the EEA. The code comes from the mobile network on a GSM phone, then from the SIM,
 * then from the default locale. The first source that gives a value wins and is uppercased. The
 * telephony service is fetched lazily, once per instance. Each source is wrapped in runCatching,
 * so a thrown exception counts as no value.
 */
package me.sync.admob.sdk

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

class Country(
    val context: Context,
) {
    private val telephonyManager by lazy { (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager) }

    /**
     * Example: a GSM phone reporting network "de" gives "DE". The result is null only when all
     * three sources give null.
     */
    private fun getCountry(): String? = (getNetworkBasedCountry()
        ?: getSimBasedCountry()
        ?: getLocaleCountry())
        ?.uppercase(Locale.ROOT)

    private fun getLocaleCountry(): String? = runCatching { Locale.getDefault().country }.getOrNull()

    private fun getNetworkBasedCountry(): String? = runCatching {
        if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
            telephonyManager.networkCountryIso.takeIf { !it.isNullOrBlank() }
        } else {
            null
        }
    }.getOrNull()

    private fun getSimBasedCountry(): String? = runCatching { telephonyManager.simCountryIso.takeIf { !it.isNullOrBlank() } }.getOrNull()

    fun get() = getCountry()

    fun getEEACountryCodes(): List<String> = ArrayList(euCountries.toList())

    fun getLog() = "${getNetworkBasedCountry()}:${getSimBasedCountry()}:${getLocaleCountry()}"

    /**
     * Returns null rather than false when no code is known. An explicit code is not uppercased, so
     * it must already match the list's uppercase form.
     */
    fun isEEACountry(code: String? = getCountry()) = code?.let { code in getEEACountryCodes() }

    companion object {
        private val euCountries = arrayOf(
            "BE", // Belgium
            "EL", // Greece
            "LT", // Lithuania
            "PT", // Portugal
            "BG",// Bulgaria
            "ES", // Spain
            "LU", // Luxembourg
            "RO",// Romania
            "CZ", // Czech Republic
            "FR",// France
            "HU", // Hungary
            "SI",// Slovenia
            "DK", // Denmark
            "HR", // Croatia
            "MT",// Malta
            "SK", // Slovakia
            "DE", // Germany
            "IT",// Italy
            "NL", // Netherlands
            "FI", // Finland
            "EE",// Estonia
            "CY", // Cyprus
            "AT", // Austria
            "SE",// Sweden
            "IE", // Ireland
            "LV",// Latvia
            "PL", // Poland
            "GB", // United Kingdom

            // non-EU
            "CH", // Switzerland
            "NO", // Norway
            "IS", // Iceland
            "LI", // Liechtenstein
            "GR" // Greece
        )
    }
}
