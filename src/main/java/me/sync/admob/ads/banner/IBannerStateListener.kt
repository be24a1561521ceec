/*
 * A read-only view of a banner's loading state: the latest value and a stream of updates.
 */
package me.sync.admob.ads.banner

import kotlinx.coroutines.flow.Flow
import me.sync.admob.sdk.BannerAdLoadingState

interface IBannerStateListener {
    val currentAdLoadingState: BannerAdLoadingState
    val adLoadingState: Flow<BannerAdLoadingState>
}
