/*
 * Handles a cancelled setup step for the fragment. It hides progress and clears the accept flag,
 * then either flips back to the privacy policy screen if that screen was shown, or cancels setup
 * at the draw-on-top permission step.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.sdkcallerid.R

internal class SetupCanceledAction(
    private val owner: BaseCallerIdSetupFragment
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.hideProgress()
        owner.acceptClicked = false
        if (owner.isPrivacyPolicyScreenShown) {
            val privacyIndex = owner.viewFlipper.indexOfChild(
                owner.viewFlipper.findViewById(
                    R.id.cid_privacy_policy_screen
                )
            )
            owner.viewFlipper.displayedChild = privacyIndex
        } else {
            owner.cancelSetup(CidSetupCanceledWhenStep.DrawOnTopPermission)
        }
    }
}
