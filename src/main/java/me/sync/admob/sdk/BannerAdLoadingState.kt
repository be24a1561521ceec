/*
 * Banner loading states, each tagged AdType.Banner and a matching AdLoadingStateType. Success
 * carries the loaded ICidBannerAdView.
 */
package me.sync.admob.sdk

import com.google.android.gms.ads.LoadAdError

sealed class BannerAdLoadingState(override val adType: AdType = AdType.Banner): IAdLoadingState {
    object Idle: BannerAdLoadingState() {
        override val type = AdLoadingStateType.Idle
    }
    object Loading: BannerAdLoadingState() {
        override val type = AdLoadingStateType.Loading
    }
    data class Success(val bannerAdView: ICidBannerAdView): BannerAdLoadingState() {
        override val type = AdLoadingStateType.Success
    }
    /**
     * Either cause may be null, and both are by default.
     */
    data class Error(val error: LoadAdError? = null, val throwable: Throwable? = null): BannerAdLoadingState() {
        override val type = AdLoadingStateType.Error
    }
}
