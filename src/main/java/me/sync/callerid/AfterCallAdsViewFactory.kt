/*
 * Builds the stub view shown in place of after-call ads, as the AdsViewStubAdapter entry point
 * createView. It inflates a layout and wires both its button and its app icon to one click path.
 * That path opens the host app's launcher activity, logs an analytics event and finishes the
 * current activity. The button is tinted from the preload condition's cacheLimit when that value
 * is set.
 */
package me.sync.callerid

import android.content.Context
import android.view.View
import android.view.ViewGroup

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import me.sync.callerid.ads.stub.CidAfterCallAdsDefaultStubView
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.common.setSdkAppIcon
import me.sync.callerid.calls.common.unwrapContext
import me.sync.sdkcallerid.R

class AfterCallAdsViewFactory @Inject constructor(
    @ApplicationContext context: Context,
    private val activeActivity: ActiveActivity,
    private val analyticsTracker: AnalyticsTracker,
    private val cidAdsRetention: PreloadCondition,
) : AdsViewStubAdapter {

    /**
     * runCatching is inline, so a missing launch intent or activity returns from this whole
     * method, skipping the analytics event and finish. A thrown exception is only logged, and both
     * steps still run afterward.
     */
    private fun openAppAndFinish(parent: ViewGroup) {
        runCatching {
            val context = parent.context
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            // Prefers the activity unwrapped from the parent's context. Falls back to the tracked
            // active activity when unwrapping throws or yields null.
            val activity = runCatching { unwrapContext(context) }.getOrNull() ?: activeActivity.activity ?: return
            activity.startActivity(launchIntent)
        }.onFailure {
            it.logError()
        }
        analyticsTracker.putValues("After_Call_Retention_Screen_Click", null)
        // The activity is resolved again the same way, so it is still finished after a logged
        // launch failure.
        val activity = runCatching { unwrapContext(parent.context) }.getOrNull() ?: activeActivity.activity
        activity?.finish()
    }

    override fun createView(parent: ViewGroup): View {
        val inflater = parent.context.getInflater()
        val stubAdsView: View = inflater.inflate(
            R.layout.cid_view_after_call_ads_default_stub,
            parent, /* attachToRoot = */
            false
        )

        // The non-null assertion throws if the inflated layout lacks this id.
        val stubAdsContentView = stubAdsView.findViewById<CidAfterCallAdsDefaultStubView>(R.id.cid_ads_default_stub_view)!!
        stubAdsContentView.button.setDebounceClickListener {
            openAppAndFinish(parent)
        }

        stubAdsContentView.image.setSdkAppIcon()
        stubAdsContentView.image.setDebounceClickListener {
            openAppAndFinish(parent)
        }

        // A null cacheLimit leaves the button's background untinted.
        cidAdsRetention.cacheLimit?.toInt()?.let { cacheLimit ->
            stubAdsContentView.button.setBackgroundColorTint(cacheLimit)
        }
        return stubAdsView
    }
}
