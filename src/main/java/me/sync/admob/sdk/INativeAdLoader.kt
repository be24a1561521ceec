/*
 * Native loader whose type is fixed to Native. It also reacts to active-call events and narrows
 * load, the state flow and the current state to native states.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

interface INativeAdLoader : ITypedAdLoader, PreloadCapableAdLoader, DestroyableAdLoader, IAdLoaderActiveCallWatcher, IAdLoadingStateListener {
    override val type: AdType
        get() = AdType.Native
    override fun load(retry: Boolean): Flow<NativeAdLoadingState>
    override val adLoadingState: Flow<NativeAdLoadingState>
    override val currentAdLoadingState: NativeAdLoadingState
}
