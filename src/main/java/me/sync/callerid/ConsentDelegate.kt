/*
 * Decides whether ads may be shown: outside GDPR countries the answer is always yes, otherwise the
 * stored ads preference decides, and each branch is logged.
 */
package me.sync.callerid

import android.content.Context
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.callerid.calls.debug.Debug

public class ConsentDelegate(
    internal val context: Context,
    private val adsPrefsHelper: AdsPrefsHelper,
    internal val adsConsentManager: ICidAdsConsentManager,
) {

    public fun canShowAds(): Boolean {
        val isGdprCountry = Ads.isGdprCountry(context)
        Debug.Log.v("CidConsentDelegate", "isGdprCountry: $isGdprCountry")

        if (!isGdprCountry) {
            Debug.Log.v("CidConsentDelegate", "canShowAds: not GDPR -> true")
            return true
        }

        // In GDPR countries the result is whatever the preferences helper returns.
        return adsPrefsHelper.canShowAds().also {
            Debug.Log.v("CidConsentDelegate", "canShowAds: $it")
        }
    }
}
