/*
 * Holds interstitial ad listeners. asFlow registers one per collection and unregisters it
 * afterward.
 */
package me.sync.admob.ads.interstitial

interface CidInterstitialAdObserver {
    fun registerInterstitialAdListener(listener: CidInterstitialAdListener)
    fun unregisterInterstitialAdListener(listener: CidInterstitialAdListener)
    fun unregisterInterstitialAdListeners()
}
