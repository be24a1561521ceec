package me.sync.callerid

import android.view.View
import android.view.ViewGroup

/**
 * Supplies the view the after-call screen shows in the ad slot when no ad could be loaded. A host
 * app may set its own through CallerIdSdk.Builder.withAdsViewStubAdapter.
 */
interface AdsViewStubAdapter {
    /**
     * Creates the view without attaching it; the caller adds it to parent.
     */
    fun createView(parent: ViewGroup): View
}
