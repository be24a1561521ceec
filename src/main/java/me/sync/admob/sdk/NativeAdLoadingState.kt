/*
 * Closed set of native ad load states, each with adType Native. Idle and Loading are singletons,
 * and Success holds the loaded ad. Error holds an ad load error, a throwable, both or neither,
 * since each defaults to null.
 */
package me.sync.admob.sdk

import com.google.android.gms.ads.LoadAdError

sealed class NativeAdLoadingState(
    override val adType: AdType = AdType.Native,
) : IAdLoadingState {
    object Idle : NativeAdLoadingState() {
        override val type = AdLoadingStateType.Idle
    }

    object Loading : NativeAdLoadingState() {
        override val type = AdLoadingStateType.Loading
    }

    data class Success(val ad: CidNativeAd) : NativeAdLoadingState() {
        override val type = AdLoadingStateType.Success
    }

    data class Error(val error: LoadAdError? = null, val throwable: Throwable? = null) : NativeAdLoadingState() {
        override val type = AdLoadingStateType.Error
    }
}
