/*
 * Returns the upper-cased network country ISO code from TelephonyManager, or null when that
 * service is unavailable.
 */
package me.sync.callerid

import android.content.Context
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

object CountryDetector {
    fun getNetworkCountryCode(context: Context): String? =
        ContextCompat.getSystemService(context, TelephonyManager::class.java)
            ?.networkCountryIso
            ?.uppercase()
}
