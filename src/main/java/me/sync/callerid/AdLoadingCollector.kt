/*
 * Routes each ad loading state to the controller. NoAdSuccessState shows a retention ad in the
 * container. Every other state is passed on unchanged to onAdLoadingStateChanged.
 */
package me.sync.callerid

import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.IAdLoadingState

/**
 * Handles ad loading state changes.
 * Delegates to AdLoadingController for presentation logic.
 */
internal class AdLoadingCollector(
    private val presenter: AdLoadingController,
    private val adViewContainer: AdViewContainer,
) {
    fun collect(value: IAdLoadingState) {
        when (value) {
            is AdLoadingController.NoAdSuccessState -> {
                presenter.showRetentionAd(adViewContainer)
            }
            else -> presenter.onAdLoadingStateChanged(adViewContainer, value)
        }
    }
}
