/*
 * Remotely supplied ad settings: retry delay in seconds, retry flags and counts, an interstitial
 * switch with a nullable unit, and nullable retention-ad parameters.
 */
package me.sync.admob.sdk

interface IAdsRemoteConfig {
    val delayBetweenRetrySec: Int
    val retryOnCallEnd: Boolean
    val retryOnCallEndCount: Int

    val generalRetryCount: Int


    // interstitial
    val showInterstitial: Boolean
    val interstitialAdUnit: String?


    // retention ads params
    val showCloseSetupConfirmationDialog: Boolean
    val retentionAdEnabled: Boolean?
    val retentionAdPercentage: Int?
    val retentionButtonColor: String?
    val retentionTimerTime: Int?
    val adsAfterCallDelay: Int?
}
