/*
 * Composite loader contract: it can preload, destroy and watch call events, and it reports whether
 * loading is running.
 */
package me.sync.admob.sdk

interface ICompositeAdLoader : PreloadCapableAdLoader, DestroyableAdLoader, IAdLoaderActiveCallWatcher {
    val isLoading: Boolean
}
