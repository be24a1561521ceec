/*
 * Turns a CidInterstitialAdObserver into a cold Flow of InterstitialAdEvent values. Each
 * collection builds its own listener that maps every callback to its matching event. It registers
 * that listener with the observer and unregisters it when collection stops. Each event is logged
 * before it reaches the collector.
 */
@file:JvmName("CidInterstitialAdListenerKt")

package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onEach
import me.sync.admob.common.Debug

fun CidInterstitialAdObserver.asFlow(): Flow<InterstitialAdEvent> = callbackFlow {
    val listener = object : CidInterstitialAdListener {
        override fun onAdClicked() {
            // trySend does not suspend, so the callback returns at once. If the channel is closed
            // or its buffer is full, the event is dropped.
            trySend(InterstitialAdEvent.OnAdClicked)
        }

        override fun onAdDismissedFullScreenContent() {
            trySend(InterstitialAdEvent.OnAdDismissedFullScreenContent)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            trySend(InterstitialAdEvent.OnAdFailedToLoad(adError))
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            trySend(InterstitialAdEvent.OnAdFailedToShowFullScreenContent(adError))
        }

        override fun onAdImpression() {
            trySend(InterstitialAdEvent.OnAdImpression)
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            trySend(InterstitialAdEvent.OnAdLoaded(interstitialAd))
        }

        override fun onAdShowedFullScreenContent() {
            trySend(InterstitialAdEvent.OnAdShowedFullScreenContent)
        }
    }

    registerInterstitialAdListener(listener)
    // Suspends until the collector cancels, so the listener stays registered only while the flow
    // is collected.
    awaitClose {
        unregisterInterstitialAdListener(listener)
    }
}.onEach {
    // Runs once per delivered event, including load results that carry an ad or error.
    Debug.Logger.logVerbose("CidInterstitialAdObserver", "next: $it")
}
