/*
 * Reads the SIM's country code and caches it. It then uses that code as the default region when
 * parsing a phone number with libphonenumber, to name the number's country. Errors are logged
 * through ErrorLogger and become null results.
 */
package me.sync.callerid

import android.content.Context
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

object PhoneRegionUtils {
    /**
     * Synchronized so that concurrent callers don't race on cachedCountry.
     */
    @JvmStatic
    @Synchronized
    fun getSimCountry(context: Context): String? {
        try {
            // A non-empty cached value is returned without asking TelephonyManager again; a null
            // or empty cache triggers a fresh query.
            if (cachedCountry.isNullOrEmpty().not()) return cachedCountry
            try {
                val tm = ContextCompat.getSystemService(context, TelephonyManager::class.java)
                // Uppercasing and then lowercasing leaves a lowercase code, so "US" becomes "us".
                val country: String? = tm?.simCountryIso?.uppercase(Locale.US)?.lowercase(Locale.US)
                if (country != null) {
                    cachedCountry = country
                }
                return country
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            return null
        } catch (th: Throwable) {
            ErrorLogger.logError(th)
            return null
        }
    }

    @JvmStatic
    fun getCountryNameForNumber(
        context: Context,
        phoneNumber: String,
    ): String? {
        try {
            // The region is passed in uppercase; without a SIM country it falls back to "US".
            val countryCode = getSimCountry(context)?.uppercase() ?: Locale.US.country
            val phoneUtil = PhoneNumberUtil.getInstance()
            val phone = phoneUtil?.parse(phoneNumber, countryCode)
            if (phone != null) {
                val region = phoneUtil.getRegionCodeForNumber(phone)
                if (region != null) {
                    // A region code such as "DE" becomes a country name in the default locale's
                    // display language.
                    return Locale.Builder().setRegion(region).build().displayCountry
                }
            }
            return null
        } catch (th: Throwable) {
            ErrorLogger.logError(th)
            return null
        }
    }

    private var cachedCountry: String? = null
}
