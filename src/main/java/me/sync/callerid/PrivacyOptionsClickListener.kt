/*
 * Click handler that opens the privacy options consent form. It uses the host fragment's context,
 * consent manager and activity, and passes an after-call handler holding the ad container.
 */
package me.sync.callerid

import android.view.View
import me.sync.admob.sdk.AdViewContainer

internal class PrivacyOptionsClickListener(
    private val host: AdLoadingController,
    private val adContainer: AdViewContainer
) : (View) -> Unit {

    /**
     * requireContext and requireActivity throw IllegalStateException if the host fragment is not
     * attached when the click arrives.
     */
    override fun invoke(view: View) {
        PrivacyFormConsentDialog(
            host.fragment.requireContext().applicationContext,
            host.fragment.adsConsentManager
        ).showPrivacyOptionsForm(
            host.fragment.requireActivity(),
            AfterCallPrivacyFormHandler(host, adContainer)
        )
    }
}
