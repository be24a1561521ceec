package me.sync.admob

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import me.sync.admob.ads.interstitial.InterstitialAdEvent
import me.sync.admob.ads.interstitial.asFlow
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.IAdLoadingState
import me.sync.callerid.SdkComponentHolder
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.SdkJobTest
import me.sync.callerid.goOnline
import me.sync.callerid.idleFor
import me.sync.callerid.runSdk
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.unity.CidUnityApplication
import me.sync.callerid.startSetup
import me.sync.callerid.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** J22: the interstitial shown when the user cancels the setup, and the retention rule for after-call ads. */
@RunWith(RobolectricTestRunner::class)
class InterstitialAdJobTest : SdkJobTest() {

    private val component get() = SdkComponentHolder.component as SdkComponentImpl
    private val settings get() = component.internalSettingsRepository.get()

    /** Waits until the SDK start has fetched the server config (it enables the interstitial). */
    private fun awaitServerConfig() = waitFor("the server config") { settings.isRemoteConfigSetFromBackend }

    @Suppress("DEPRECATION")
    @Test
    fun cancellingTheSetupShowsTheInterstitialAndClosesTheSetupAsCancelled() {
        awaitServerConfig()
        // as for a host built withCallLogAndOutgoingCallPermissions(): not limited, so ads may show
        settings.setLimitedMode(false)
        val activity = startSetup()
        val events = ArrayList<InterstitialAdEvent>()
        val job = CoroutineScope(Dispatchers.Unconfined).launch {
            component.interstitialAdDelegate.get().asFlow().collect { events.add(it) }
        }

        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        job.cancel()
        assertTrue(events.toString(), InterstitialAdEvent.OnAdShowedFullScreenContent in events)
        // once the ad shows, the setup underneath ends as cancelled
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Suppress("DEPRECATION")
    @Test
    fun inLimitedModeCancellingTheSetupClosesItWithoutAnAd() {
        awaitServerConfig()
        // the host app is built withoutCallLogAndOutgoingCallPermissions(), which is the limited mode
        assertTrue(settings.isLimitedMode())
        val activity = startSetup()

        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    @Config(application = CidUnityApplication::class)
    fun inAGameHostTheStartUpPreloadsTheInterstitial() {
        val app = RuntimeEnvironment.getApplication()
        goOnline()
        CallerIdSdk.builder().withContext(app).build().init() // a game app, the builder's default
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        waitFor("the preloaded interstitial") { component.interstitialAdDelegate.get().showAd(activity) {} }
    }

    @Test
    fun retentionConfigHoldsBackTheAfterCallAdWhileRetentionIsWithinItsShare() {
        awaitServerConfig()
        assertEquals(50, component.adsRetentionRepositoryImpl.get().getRetentionConfig().percentage)
        val retention = component.adsRetentionRepositoryImpl.get()
        val loader = component.adCompositeLoader.get()

        retention.onStart() // the retention screen was shown once: 100 % retention, over the share
        loader.preload()
        assertTrue(finished(loader).type == AdLoadingStateType.Success)
        loader.destroy()

        retention.onStop() // a regular ad was shown once: 50 % retention, within the share
        loader.preload()
        idleFor(500)
        assertEquals(IAdLoadingState.IdleNone, loader.currentAdLoadingState)
    }

    private fun finished(loader: IAdCompositeLoader): IAdLoadingState = runSdk {
        loader.adLoadingState.first { it.type == AdLoadingStateType.Success || it.type == AdLoadingStateType.Error }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun enableRetention() {
            // this server's config turns the retention screen on, with a 50 % share
            server.state.sdkConfig.apply {
                addProperty("retention_ad_enabled", true)
                addProperty("retention_ad_percentage", 50)
            }
        }
    }
}
