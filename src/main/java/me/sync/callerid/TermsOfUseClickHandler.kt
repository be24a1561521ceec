package me.sync.callerid

import android.view.View

/**
 * Click callback that forwards the stored url to the host fragment.
 */
internal class TermsOfUseClickHandler(private val host: CallerIdSetupFragment, private val tag: String) :
    (View) -> Unit {

    /**
     * The clicked view is ignored. Only the stored tag is passed to openUrl.
     */
    override fun invoke(it: View) {
        with(CallerIdSetupFragment) { host.openUrl(tag) }
    }
}
