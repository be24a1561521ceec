/*
 * Reads IAB TCF consent strings from the default shared preferences to decide whether GDPR applies
 * and whether ads or personalized ads may show. Each check reads the purpose and vendor strings
 * for consent and legitimate interest, and takes the bit at vendor position 755 from each vendor
 * string. Every listed purpose must then pass. consentState bundles the three results and rereads
 * preferences on each access.
 */
package me.sync.admob.sdk

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.admob.common.Debug.DebugLog

@Singleton
class AdsPrefsHelper @Inject constructor(
    @ApplicationContext val context: Context
){

    /**
     * Loaded on first use rather than at construction.
     */
    private val prefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    }

    // True when the 1-based position in the consent bit string is set to '1'.
    private fun String.hasAttribute(int: Int) = length >= int && this[int - 1] == '1'

    /**
     * Every purpose bit must be '1' and the vendor must have consent. An empty list leaves only
     * the vendor flag.
     */
    private fun hasConsentFor(
        list: List<Int>,
        prefs: String,
        hasVendorConsent: Boolean
    ) = list.all { prefs.hasAttribute(it) } && hasVendorConsent

    /**
     * Each purpose passes through its legitimate-interest bit with vendor LI, or through its
     * consent bit with vendor consent. An empty list yields true.
     */
    private fun hasConsentOrLegitimateInterestFor(
        ids: List<Int>,
        prefs: String,
        prefsLi: String,
        hasVendorConsent: Boolean,
        hasVendorLi: Boolean
    ) = ids
        .all { (prefsLi.hasAttribute(it) && hasVendorLi) || (prefs.hasAttribute(it) && hasVendorConsent) }

    fun canShowAds(): Boolean {
        // Missing keys give "", so every hasAttribute check is false and ads are denied.
        val prefs = this.prefs.getString("IABTCF_PurposeConsents", "") ?: ""
        val prefsVendor = this.prefs.getString("IABTCF_VendorConsents", "") ?: ""
        val prefsVendorLi = this.prefs.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
        val prefsLi = this.prefs.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""
        val hasVendorConsent = prefsVendor.hasAttribute(755)
        val hasVendorLi = prefsVendorLi.hasAttribute(755)
        var canShowAds: Boolean
        // Purpose 1 needs explicit consent; legitimate interest does not count for it.
        canShowAds = hasConsentFor(listOf(1), prefs, hasVendorConsent)
        if (!canShowAds) {
            return false
        }
        // Example: consents "1100001011" with vendor consent grant purposes 2, 7, 9 and 10 via
        // consent, so this gives true.
        canShowAds = hasConsentOrLegitimateInterestFor(
            listOf(2, 7, 9, 10),
            prefs,
            prefsLi,
            hasVendorConsent,
            hasVendorLi
        )
        DebugLog.logVerbose(TAG, "canShowAds: $canShowAds")
        return canShowAds
    }

    fun canShowPersonalizedAds(): Boolean {
        val prefs = this.prefs.getString("IABTCF_PurposeConsents", "") ?: ""
        val prefsVendor = this.prefs.getString("IABTCF_VendorConsents", "") ?: ""
        val prefsVendorLi = this.prefs.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
        val prefsLi = this.prefs.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""
        val hasVendorConsent = prefsVendor.hasAttribute(755)
        val hasVendorLi = prefsVendorLi.hasAttribute(755)
        // Same rule as canShowAds, plus purposes 3 and 4, which also need explicit consent.
        return hasConsentFor(listOf(1, 3, 4), prefs, hasVendorConsent) &&
                hasConsentOrLegitimateInterestFor(listOf(2, 7, 9, 10), prefs, prefsLi, hasVendorConsent, hasVendorLi)
    }

    val consentState
        get() = AdsPrefsConsentState(isGDPR(), canShowAds(), canShowPersonalizedAds())

    fun isGDPR(): Boolean {
        // Default 0 treats a missing key as GDPR not applying, unlike isGdprApplies.
        val isGDPR = prefs.getInt("IABTCF_gdprApplies", 0)
        DebugLog.logVerbose(TAG,"isGDPR: $isGDPR")
        return isGDPR == 1
    }

    /**
     * Stores the flag under the key isGDPR reads: 1 when GDPR applies, 0 otherwise.
     */
    fun setGDPR(isGDPR: Boolean) {
        prefs.edit().putInt("IABTCF_gdprApplies", if (isGDPR) 1 else 0).apply()
    }

    fun isGdprApplies(): IsGdprApplies {
        // Default -1 separates an absent key from 0; any value other than 0 or 1 is also UNKNOWN.
        val isGdprApplies = when(prefs.getInt("IABTCF_gdprApplies", -1)) {
            0 -> IsGdprApplies.FALSE
            1 -> IsGdprApplies.TRUE
            else -> IsGdprApplies.UNKNOWN
        }
        DebugLog.logVerbose(TAG,"isGdprApplies: $isGdprApplies")
        return isGdprApplies
    }

    companion object {
        const val TAG = "AdsPrefsHelper"
    }
}
