/*
 * Bundles the app id with optional debug settings, which default to null.
 */
package me.sync.admob.sdk

data class CidAdSetup(
    val appId: String,
    val debugSettings: CidAdsDebugSettings? = null,
)
