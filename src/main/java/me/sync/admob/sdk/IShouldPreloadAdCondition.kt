/*
 * Condition that answers whether the current ad should be preloaded.
 */
package me.sync.admob.sdk

interface IShouldPreloadAdCondition {
    fun shouldPreloadCurrentAd(): Boolean
}
