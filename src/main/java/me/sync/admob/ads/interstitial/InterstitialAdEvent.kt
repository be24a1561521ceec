/*
 * Turns each interstitial callback into a value: objects for events that carry nothing, and
 * classes that hold the AdError, LoadAdError or loaded InterstitialAd. Because the class is
 * sealed, a when over it can be exhaustive.
 */
package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd

sealed class InterstitialAdEvent {
    object OnAdClicked : InterstitialAdEvent()
    object OnAdDismissedFullScreenContent : InterstitialAdEvent()
    class OnAdFailedToShowFullScreenContent(val adError: AdError) : InterstitialAdEvent()
    object OnAdImpression : InterstitialAdEvent()
    class OnAdLoaded(val interstitialAd: InterstitialAd) : InterstitialAdEvent()
    class OnAdFailedToLoad(val adError: LoadAdError) : InterstitialAdEvent()
    object OnAdShowedFullScreenContent : InterstitialAdEvent()
}
