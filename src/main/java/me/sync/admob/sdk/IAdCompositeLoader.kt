/*
 * Loader that joins state listening, preload and destroy, adding a busy flag and a call-end load
 * that retries by default.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

interface IAdCompositeLoader : IAdLoadingStateListener, DestroyableAdLoader, PreloadCapableAdLoader {
    val isLoading: Boolean
    fun loadOnCallEnd(retry: Boolean = true): Flow<IAdLoadingState>
}
