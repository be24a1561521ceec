/*
 * After the setup interstitial ad is done, calls the delegate's setResultCanceledAndFinish on the
 * activity, whatever the Boolean result is.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidSetupActivity

internal class SetupInterstitialDoneHandler(private val delegate: CidSetupInterstitialDelegate, private val activity: CidSetupActivity) : Function1<Boolean, Unit> {
  override fun invoke(result: Boolean) {
    Debug.Log.v("CidSetupInterstitialDelegate", "onShowAd : onDone: setResultCanceledAndFinish")
    delegate.setResultCanceledAndFinish(activity)
  }
}
