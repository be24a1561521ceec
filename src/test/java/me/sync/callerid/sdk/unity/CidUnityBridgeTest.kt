package me.sync.callerid.sdk.unity

import android.app.Activity
import android.content.ComponentName
import android.provider.Settings
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.SdkJobTest
import me.sync.callerid.runSdk
import me.sync.callerid.sdkComponent
import me.sync.callerid.grantRequestedPermissions
import me.sync.callerid.startSetup
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.sdkcallerid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/** J2: the setup outcome reaches the game's handler through CidUnityBridge on the registering thread. */
@RunWith(RobolectricTestRunner::class)
class CidUnityBridgeTest : SdkJobTest() {

    private val results = mutableListOf<Int>()
    private val handler = object : CidUnitySetupResultHandler {
        override fun onSetupResult(setupResult: Int) {
            results += setupResult
        }
    }

    @Test
    fun declinedSetupReportsCanceledToTheGame() {
        CidUnityBridge.registerMessageHandler(handler)
        val activity = startSetup()
        activity.findViewById<android.view.View>(R.id.cid_decline_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(listOf(CidUnitySetupResultHandler.CID_SETUP_RESULT_CANCELED), results)
    }

    @Test
    fun completedSetupReportsOkToTheGame() {
        val app = RuntimeEnvironment.getApplication()
        val sdk = CallerIdSdk.getInstance()
        sdk.setShowAds(true) // an install that shows ads needs no Google sign-in before the permission step
        grantRequestedPermissions()
        ShadowSettings.setCanDrawOverlays(true)
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, CidNotificationListenerService::class.java).flattenToString())
        CidUnityBridge.registerMessageHandler(handler)
        val activity = startSetup()
        activity.findViewById<android.view.View>(R.id.cid_accept_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        assertEquals(listOf(CidUnitySetupResultHandler.CID_SETUP_RESULT_OK), results)
        // the setup is done, its acceptance lets lookups past the privacy check, and the ads stay on
        assertTrue(sdk.isSetupDone() && (sdkComponent as SdkComponentImpl).internalSettingsRepository.get().shouldDisplayAds())
        assertEquals(CallerIdResult.ErrorNotRegisteredYet, runSdk { sdk.getCallerId("+16502530000", CallerIdActionTrigger.SEARCH) })
        // an acceptance the game withdrew stays withdrawn when the setup opens again
        sdk.setPrivacyPolicyAndTermsOfServiceAccepted(false)
        startSetup()
        assertFalse(sdk.isPrivacyPolicyAndTermsOfServiceAccepted())
    }

    @Test
    fun nothingIsDeliveredAfterTheGameUnregisters() {
        CidUnityBridge.registerMessageHandler(handler)
        CidUnityBridge.unregisterMessageHandler()
        CidUnityBridge.onSetupResult(CidUnitySetupResultHandler.CID_SETUP_RESULT_ERROR)
        ShadowLooper.idleMainLooper()
        assertTrue(results.isEmpty())
    }

    @After
    fun reset() {
        CidUnityBridge.unregisterMessageHandler()
        // NotificationManagerCompat keeps the last non-null listener list, so clear it with an empty one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, "enabled_notification_listeners", "")
    }
}
