/*
 * Runs once the setup interstitial ad is shown. It logs, then calls the delegate's
 * setResultCanceledAndFinish on the given setup activity.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidSetupActivity

internal class SetupAdShownAction(
    private val delegate: CidSetupInterstitialDelegate,
    private val activity: CidSetupActivity
): () -> Unit {
    override fun invoke() {
        Debug.Log.v("CidSetupInterstitialDelegate", "onShowAd: onShowed : setResultCanceledAndFinish")
        delegate.setResultCanceledAndFinish(activity)
    }
}
