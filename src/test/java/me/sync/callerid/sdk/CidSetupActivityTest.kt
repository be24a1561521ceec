package me.sync.callerid.sdk

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ViewFlipper
import androidx.activity.ComponentActivity
import me.sync.callerid.CallerIdSetupFragment
import me.sync.callerid.SdkJobTest
import me.sync.sdkcallerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** J3: the permission and onboarding setup screen, started through the public launchers. */
@RunWith(RobolectricTestRunner::class)
class CidSetupActivityTest : SdkJobTest() {

    private val host = Robolectric.buildActivity(ComponentActivity::class.java).create()

    private fun runSetup(intent: Intent): CidSetupActivity {
        assertEquals(CidSetupActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(CidSetupActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun setupLauncherShowsTheSetupScreenAndReturnsItsResult() {
        val results = mutableListOf<CallerIdSdk.CidSetupResult>()
        val launcher = CallerIdSdk.SetupLauncher.create(host.get()) { results += it }
        host.start().resume()
        launcher.launch()

        val started = shadowOf(host.get()).nextStartedActivityForResult
        val setup = runSetup(started.intent)
        val fragment = setup.supportFragmentManager.findFragmentByTag(CidSetupActivity.containerTag)
        assertTrue(fragment is CallerIdSetupFragment)
        assertEquals(View.VISIBLE, setup.findViewById<View>(R.id.cid_accept_button)!!.visibility)

        setup.findViewById<View>(R.id.cid_decline_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(setup.isFinishing)
        shadowOf(host.get()).receiveResult(started.intent, shadowOf(setup).resultCode, null)
        assertEquals(listOf(CallerIdSdk.CidSetupResult.Canceled), results)
    }

    @Test
    fun setupForResultCarriesTheRequestCodeAndTheConfig() {
        val config = CidSetupConfig("https://example.org/privacy", "https://example.org/terms")
        CidSetupActivity.startForResult(host.get())
        assertEquals(CidSetupActivity.REQUEST_CODE, shadowOf(host.get()).nextStartedActivityForResult.requestCode)

        CallerIdSdk.SetupLauncher.launchSetupForResult(host.get(), config, 7)
        val started = shadowOf(host.get()).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        val fragment = runSetup(started.intent).supportFragmentManager
            .findFragmentByTag(CidSetupActivity.containerTag) as CallerIdSetupFragment
        assertEquals(config, fragment.setupConfig)
    }

    @Test
    fun missingOverlayPermissionShowsTheDrawOnTopStepThatOpensItsSettings() {
        val setup = runSetup(CidSetupActivity.getIntent(host.get()))
        setup.findViewById<View>(R.id.cid_accept_button)!!.performClick()
        ShadowLooper.idleMainLooper()

        val flipper = setup.findViewById<ViewFlipper>(R.id.viewFlipper)!!
        assertEquals(R.id.cid_draw_on_top_screen, flipper.currentView.id)
        assertFalse(setup.isFinishing)
        setup.findViewById<View>(R.id.cid_turn_on_on_top_permission_btn)!!.performClick()
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(setup).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.action)
    }
}
