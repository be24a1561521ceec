/*
 * Shows a loaded native ad in the after-call container when invoked. It clears the container,
 * makes it visible and records two shown events through the controller's tracker. It then hands
 * the ad to CidAfterCallActivityNativeAd with the fragment's context and lifecycle.
 */
package me.sync.callerid

import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import me.sync.admob.ads.CidAfterCallActivityNativeAd
import me.sync.admob.sdk.AdViewContainer
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.debug.Debug

internal class AfterCallAdAttacher(
    private val container: AdViewContainer,
    private val fragmentHost: AdLoadingController,
    private val nativeAd: NativeAd,
) : () -> Unit {

    override fun invoke() {
        Debug.Log.d("CidAfterCallAdsDelegate", "addNativeAdToContainer")
        // Clearing first keeps an earlier ad view from staying next to the new one.
        container.removeAllViews()
        container.changeVisibility(View.VISIBLE)
        fragmentHost.tracker.trackEvent("after_call_ad_shown", null)
        fragmentHost.tracker.trackEvent("SHOWING_AD", null)
        val fragment = fragmentHost.fragment
        CidAfterCallActivityNativeAd.addNativeAdToContainer(
            fragment.requireContext(),
            fragment.lifecycle,
            container,
            nativeAd
        )
    }

}
