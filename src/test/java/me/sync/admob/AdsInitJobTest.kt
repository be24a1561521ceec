package me.sync.admob

import android.app.Activity
import me.sync.admob.sdk.CidAdConstants
import me.sync.admob.sdk.ConsentResult
import me.sync.callerid.SdkComponentHolder
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.SdkJobTest
import me.sync.callerid.runSdk
import me.sync.callerid.sdk.CallerIdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J20: the ads SDK initialisation that CallerIdSdkImpl.init() runs, as the host app starts the SDK. */
@RunWith(RobolectricTestRunner::class)
class AdsInitJobTest : SdkJobTest() {

    @Test
    fun sdkStartInitialisesMobileAdsWithTheSetupAppId() {
        val ads = CallerIdSdk.getInstance().getAdsInitializer()
        assertTrue(ads.isInitialized())
        assertEquals("ca-app-pub-0000000000000000~0000000000", CidAdConstants.releaseAppId)
        // waitInit returns once MobileAds reported its initialisation on the main thread
        runSdk { ads.waitInit(breakIdCanNotRequestAds = false) }
    }

    @Test
    @Config(qualifiers = "en-rGB")
    fun inAGdprCountryAdsWaitForConsentThenStartWithTheStoredSetup() {
        val sdk = CallerIdSdk.getInstance()
        val ads = sdk.getAdsInitializer()
        assertTrue(sdk.isGdprCountry())
        assertFalse(ads.isInitialized())
        // without consent, waiting gives up at once instead of hanging
        runSdk { ads.waitInit() }

        val component = SdkComponentHolder.component as SdkComponentImpl
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val result = runSdk { component.adsConsentManagerInterface.get().getConsent(activity) }
        assertTrue(result.toString(), result is ConsentResult.Success)
        assertTrue(ads.isInitialized())
        runSdk { ads.waitInit() }
    }
}
