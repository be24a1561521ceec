package me.sync.callerid

import android.os.Bundle
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep

/**
 * The interstitial of the setup activity: preloaded while the setup runs and shown when the user
 * cancels it.
 */
internal interface SetupDelegate {
    fun onSetupCreated(activity: CidSetupActivity, savedInstanceState: Bundle?)

    fun preloadAd()

    fun onDestroy()

    /**
     * Returns true when the delegate takes over finishing the activity for this cancel step.
     */
    fun shouldAutomaticallyFinish(activity: CidSetupActivity, canceledWhen: CidSetupCanceledWhenStep): Boolean
}
