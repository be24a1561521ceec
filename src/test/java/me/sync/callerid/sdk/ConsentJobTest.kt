package me.sync.callerid.sdk

import android.content.Context
import android.telephony.TelephonyManager
import androidx.activity.ComponentActivity
import androidx.preference.PreferenceManager
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import me.sync.callerid.CallerIdSetupFragment
import me.sync.callerid.CallerIdSetupTransparentFragment
import me.sync.callerid.SdkJobTest
import me.sync.callerid.goOnline
import me.sync.callerid.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** J19: consent (UMP stand-in) and the privacy policy / terms acceptance. */
@RunWith(RobolectricTestRunner::class)
class ConsentJobTest : SdkJobTest() {

    private val app = RuntimeEnvironment.getApplication()
    private val sdk get() = CallerIdSdk.getInstance()

    private fun networkCountry(iso: String) =
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkCountryIso(iso)

    private fun showForm(activity: ComponentActivity): CidPrivacyFormConsentResult {
        var result: CidPrivacyFormConsentResult? = null
        sdk.getConsentDialog().showPrivacyOptionsForm(activity) { result = it }
        waitFor("the consent result") { result != null }
        return result!!
    }

    @Test
    fun privacyFormNeedsANetworkAndRunsOnlyInGdprCountries() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        networkCountry("de")
        assertEquals(CidPrivacyFormConsentResult.NoInternetError, showForm(activity))

        goOnline()
        networkCountry("us")
        assertFalse(sdk.isGdprCountry())
        assertEquals(CidPrivacyFormConsentResult.NotGdprCountry, showForm(activity))

        networkCountry("de")
        assertTrue(sdk.isGdprCountry())
        assertEquals(CidPrivacyFormConsentResult.Success, showForm(activity))
    }

    @Test
    fun aSecondFormRequestEndsTheFirstSuspendedOne() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        goOnline()
        networkCountry("de")
        // a host thread asks first: its form flow waits for the main thread, and the second request clears it unstarted
        val first = Executors.newSingleThreadExecutor().submit<Deferred<CidPrivacyFormConsentResult>> {
            CoroutineScope(Dispatchers.Unconfined).async { sdk.getConsentDialog().showPrivacyOptionsForm(activity) }
        }.get()
        assertEquals(CidPrivacyFormConsentResult.Success, showForm(activity))
        waitFor("the first request to end") { first.isCompleted }
        assertTrue(first.isCancelled)
    }

    @Test
    fun adsConsentNeedsGdprAndTheTcfPurposeAndVendorConsent() {
        networkCountry("fr")
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        prefs.edit().putInt("IABTCF_gdprApplies", 1)
            .putString("IABTCF_PurposeConsents", "1111111111")
            .putString("IABTCF_VendorConsents", "0".repeat(754) + "1").commit()
        assertTrue(sdk.isAdsConsentGranted())

        prefs.edit().putString("IABTCF_PurposeConsents", "0111111111").commit()
        assertFalse(sdk.isAdsConsentGranted())
    }

    @Test
    fun acceptedPrivacyPolicyIsStoredAndSkipsThePolicyScreen() {
        assertFalse(sdk.isPrivacyPolicyAndTermsOfServiceAccepted())
        sdk.setPrivacyPolicyAndTermsOfServiceAccepted(true)
        assertTrue(sdk.isPrivacyPolicyAndTermsOfServiceAccepted())

        val setup = Robolectric.buildActivity(CidSetupActivity::class.java, CidSetupActivity.getIntent(app)).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = setup.supportFragmentManager.findFragmentByTag(CidSetupActivity.containerTag)
        assertTrue(fragment is CallerIdSetupTransparentFragment)
        assertFalse(fragment is CallerIdSetupFragment)
    }
}
