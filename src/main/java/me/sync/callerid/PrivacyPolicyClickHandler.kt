package me.sync.callerid

import android.view.View

/**
 * A click handler that opens the given URL via [CallerIdSetupFragment].
 */
internal class PrivacyPolicyClickHandler(
    private val owner: CallerIdSetupFragment,
    private val value: String
) : (View) -> Unit {

    /**
     * The clicked view is ignored; every click opens value through owner.
     */
    override fun invoke(view: View) {
        with(CallerIdSetupFragment) { owner.openUrl(value) }
    }

}
