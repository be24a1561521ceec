/*
 * Contract for loaders that react to active-call events handed to them.
 */
package me.sync.admob.sdk

interface IAdLoaderActiveCallWatcher {
    fun onActiveCallEvent(event: ActiveCallEvent)
}
