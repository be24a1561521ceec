/*
 * Lifecycle hooks, resume, pause and destroy, for a banner ad view.
 */
package me.sync.admob.sdk

interface ICidBannerAdViewLifecycle {
    fun resume()
    fun pause()
    fun destroy()
}
