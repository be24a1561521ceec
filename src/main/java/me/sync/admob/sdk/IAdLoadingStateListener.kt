/*
 * Exposes ad loading states as a flow, plus the latest state, which can be read directly.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

interface IAdLoadingStateListener {
    val adLoadingState: Flow<IAdLoadingState>
    val currentAdLoadingState: IAdLoadingState
}
