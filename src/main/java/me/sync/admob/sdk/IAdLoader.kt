/*
 * Contract for loaders that start a load and report progress as a flow of states.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

interface IAdLoader {
    fun load(retry: Boolean): Flow<IAdLoadingState>
}
