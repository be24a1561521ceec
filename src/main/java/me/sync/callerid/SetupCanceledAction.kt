package me.sync.callerid

import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.sdkcallerid.R

/**
 * Turns setup off and resets it, then shows the privacy policy screen if required, otherwise
 * reports cancellation at the draw-on-top permission step.
 */
class SetupCanceledAction(
    private val owner: BaseCallerIdSetupFragment
) : () -> Unit {
    override fun invoke() {
        owner.viewModel().setActive(false)
        owner.viewModel().reset()
        if (owner.shouldShowPrivacyPolicy()) {
            // Gets the child index of the privacy screen inside the animator; that index is what
            // displayedChild takes.
            val privacyIndex = owner.viewAnimator().indexOfChild(
                owner.viewAnimator().findViewById(
                    R.id.cid_privacy_policy_screen
                )
            )
            owner.viewAnimator().displayedChild = privacyIndex
        } else {
            owner.onSetupCanceled(CidSetupCanceledWhenStep.DrawOnTopPermission)
        }
    }
}
