/*
 * Joins the load callbacks and full-screen callbacks into one listener type.
 */
package me.sync.admob.ads.interstitial

interface CidInterstitialAdListener : CidInterstitialAdLoadCallback, CidFullScreenIntentListener
