/*
 * Banner loader whose type is fixed to Banner. Its load and state flows narrow to banner states,
 * and its adView may be null.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

interface IBannerAdLoader : ITypedAdLoader, PreloadCapableAdLoader, DestroyableAdLoader, IAdLoadingStateListener {
    override val type: AdType
        get() = AdType.Banner
    val adView: ICidBannerAdView?
    override fun load(retry: Boolean): Flow<BannerAdLoadingState>
    override val adLoadingState: Flow<BannerAdLoadingState>
}
