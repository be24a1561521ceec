package me.sync.callerid.sdk

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.provider.Settings
import android.view.View
import android.widget.ViewFlipper
import androidx.activity.ComponentActivity
import me.sync.callerid.CallerIdSdkApiImpl
import me.sync.callerid.CallerIdSetupFragment
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.SdkJobTest
import me.sync.callerid.resetSdk
import me.sync.callerid.runSdk
import me.sync.callerid.sdkComponent
import me.sync.callerid.startSetup
import me.sync.callerid.waitFor
import me.sync.sdkcallerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.permissionx.guolindev.dialog.DefaultDialog
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/** J3: the permission and onboarding setup screen, started through the public launchers. */
@RunWith(RobolectricTestRunner::class)
class CidSetupActivityTest : SdkJobTest() {

    private val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
    private val settings get() = (sdkComponent as SdkComponentImpl).internalSettingsRepository.get()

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

    /** Accepts the setup, overlay and notification access given, with the server asking contacts Required and phone DoNotRequest. */
    private fun acceptWithContactsRequired(): CidSetupActivity {
        ShadowSettings.setCanDrawOverlays(true)
        Settings.Secure.putString(host.get().contentResolver, "enabled_notification_listeners",
            ComponentName(host.get(), CidNotificationListenerService::class.java).flattenToString())
        // the start-up's fetch of the server config is over before the server's config changes and is fetched again
        waitFor("the server config") { settings.isRemoteConfigSetFromBackend }
        server.state.sdkConfig.addProperty("contacts_permission_mode", "Required")
        runSdk { CallerIdSdkApiImpl.getInstance().internalDependencies.remoteConfigManager.configUseCase.fetchAdUnits() }
        server.state.sdkConfig.addProperty("contacts_permission_mode", "DoNotRequest")
        val setup = startSetup()
        setup.findViewById<View>(R.id.cid_accept_button)!!.performClick()
        waitFor("the permission request") { shadowOf(setup).lastRequestedPermission != null }
        return setup
    }

    private fun answer(setup: CidSetupActivity, result: Int) {
        val request = shadowOf(setup).lastRequestedPermission
        // limited mode (the host's preset) leaves out the call log, DoNotRequest the phone group
        assertEquals(listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.MODIFY_AUDIO_SETTINGS),
            request.requestedPermissions.toList())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the user takes a moment to answer
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(host.get().application).grantPermissions(*request.requestedPermissions)
        setup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun requiredContactsAreAskedWithoutTheCallLogAndSetupSucceedsOnceGranted() {
        val setup = acceptWithContactsRequired()
        answer(setup, PackageManager.PERMISSION_GRANTED)
        waitFor("the setup result", { shadowOf(setup).resultCode }) { setup.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(setup).resultCode)
    }

    @Test
    fun deniedRequiredContactsPointToTheAppSettings() {
        val setup = acceptWithContactsRequired()
        // the system's label of the contacts group, which the dialog lists
        shadowOf(host.get().packageManager).addPermissionGroupInfo(PermissionGroupInfo().apply {
            name = Manifest.permission_group.CONTACTS; labelRes = android.R.string.untitled })
        answer(setup, PackageManager.PERMISSION_DENIED)
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getLatestDialog() is DefaultDialog)
        assertFalse(setup.isFinishing)
    }

    @Test
    fun gameSetupInSliderModeShowsItsFirstScreen() {
        resetSdk()
        CallerIdSdk.builder().withContext(host.get().application).withApplicationType(CidApplicationType.Game)
            .withAuthType(AuthType.Game, "client-1").withPermissionSetupMode(CallerIdSdk.CidPermissionSetupMode.Slider)
            .build().init()
        val setup = startSetup()
        assertEquals(View.VISIBLE, setup.findViewById<View>(R.id.cid_accept_button)!!.visibility)
    }
}
