/*
 * Callbacks for a full-screen ad's lifecycle: shown, failed to show, impression, click and
 * dismissal.
 */
package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.AdError

interface CidFullScreenIntentListener {
    fun onAdClicked()
    fun onAdDismissedFullScreenContent()
    fun onAdFailedToShowFullScreenContent(adError: AdError)
    fun onAdImpression()
    fun onAdShowedFullScreenContent()
}
