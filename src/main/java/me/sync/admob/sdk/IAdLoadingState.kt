/*
 * Ad load state made of an ad kind and a stage. IdleNone is a shared idle state with ad kind None.
 */
package me.sync.admob.sdk

interface IAdLoadingState {
    companion object {
        val IdleNone: IAdLoadingState = object : IAdLoadingState {
            override val type = AdLoadingStateType.Idle
            override val adType = AdType.None
        }
    }

    val adType: AdType
    val type: AdLoadingStateType
}
