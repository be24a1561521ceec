/*
 * Hands each ad loading state change to the controller, along with the ad container this handler
 * was created for.
 */
package me.sync.callerid

import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.IAdLoadingState

internal class AdLoadingStateHandler(
    private val adController: AdLoadingController,
    private val container: AdViewContainer
) {
    fun handle(loadingState: IAdLoadingState) {
        adController.onAdLoadingStateChanged(container, loadingState)
    }
}
