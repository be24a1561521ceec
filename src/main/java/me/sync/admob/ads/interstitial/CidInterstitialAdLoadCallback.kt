/*
 * Receives the outcome of loading an interstitial: either the loaded ad or the load error.
 */
package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd

interface CidInterstitialAdLoadCallback {
    fun onAdFailedToLoad(adError: LoadAdError)
    fun onAdLoaded(interstitialAd: InterstitialAd)
}
