/*
 * Banner wrapper with lifecycle calls. prepareAdView sets up the AdView for a context and a
 * nullable unit, and addViewToContainer inserts it and returns the view.
 */
package me.sync.admob.sdk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdView

interface ICidBannerAdView : ICidBannerAdViewLifecycle {
    fun getAdView(): AdView?

    fun prepareAdView(context: Context, adUnit: String?)

    fun addViewToContainer(container: ViewGroup, layoutParams: ViewGroup.LayoutParams? = null, isResumed: Boolean): View
}
