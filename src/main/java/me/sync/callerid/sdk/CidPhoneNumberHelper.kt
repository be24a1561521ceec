/*
 * Contract for phone-number work: mobile validation, equality checks, normalization, display
 * formatting, geographic description, country lookup and E.164 conversion. Most methods accept an
 * optional countryName that defaults to null.
 */
package me.sync.callerid.sdk

import java.util.Locale

public interface CidPhoneNumberHelper {
    public fun isValidMobileNumber(phone: String, countryName: String? = null): Boolean
    public fun areNumbersTheSame(firstNumber: String, secondNumber: String): Boolean
    public fun normalizeNumber(phoneNumber: String, countryName: String? = null): String
    public fun formatNumber(phone: String, internationalOnly: Boolean = false, countryName: String? = null): String
    public fun formatNumber(phone: String, countryName: String? = null): String
    public fun getGeoDescription(phoneNumber: String): String
    /**
     * The language defaults to Locale.ROOT, the locale with no language or region.
     */
    public fun getCountryFromPhone(phoneNumber: String, language: Locale = Locale.ROOT): String
    public fun isValidMobileNumber(
        phone: String,
        countryName: String? = null,
        addPlus: Boolean = true
    ): Boolean
    public fun e164(phoneNumber: String, countryName: String? = null): String
}
