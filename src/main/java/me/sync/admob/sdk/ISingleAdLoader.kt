/*
 * Typed loader that reports its state and is bound to a single ad unit.
 */
package me.sync.admob.sdk

interface ISingleAdLoader : ITypedAdLoader, IAdLoadingStateListener {
    val adUnit: AdUnit
}
