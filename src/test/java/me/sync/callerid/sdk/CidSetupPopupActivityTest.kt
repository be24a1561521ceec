package me.sync.callerid.sdk

import android.content.Intent
import android.provider.Settings
import android.view.View
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.SdkJobTest
import me.sync.callerid.grantRequestedPermissions
import me.sync.callerid.calls.setup.popup.SetupPopupView
import me.sync.callerid.sdkComponent
import me.sync.sdkcallerid.R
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
import org.robolectric.shadows.ShadowSettings

/** J4: the hint popup the setup shows over the system settings page it opens. */
@RunWith(RobolectricTestRunner::class)
class CidSetupPopupActivityTest : SdkJobTest() {

    private val app = RuntimeEnvironment.getApplication()

    /** Runs the setup up to the notification-access step and returns the popup intent it starts. */
    private fun setupUntilNotificationAccess(): Pair<org.robolectric.android.controller.ActivityController<CidSetupActivity>, Intent> {
        (sdkComponent as SdkComponentImpl).internalSettingsRepository.get().setAdsEnabled()
        grantRequestedPermissions()
        ShadowSettings.setCanDrawOverlays(true)
        // no notification access (an empty list, as NotificationManagerCompat keeps the last non-null one)
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "")
        val setup = Robolectric.buildActivity(CidSetupActivity::class.java, CidSetupActivity.getIntent(app)).setup()
        ShadowLooper.idleMainLooper()
        setup.get().findViewById<View>(R.id.cid_accept_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(setup.get()).nextStartedActivityForResult ?: shadowOf(app).nextStartedActivityForResult
        assertTrue(settings.intent.action!!.contains("NOTIFICATION_LISTENER"))
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        val popup = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == CidSetupPopupActivity::class.java.name }
        return setup to popup
    }

    @Test
    fun notificationAccessStepShowsTheHintPopupAndATapClosesIt() {
        val (_, intent) = setupUntilNotificationAccess()
        val popup = Robolectric.buildActivity(CidSetupPopupActivity::class.java, intent).setup().get()
        val view = popup.findViewById<View>(R.id.cid_lout_bottom) as SetupPopupView
        assertFalse(popup.isFinishing)
        assertEquals("Hill Masters", view.appNameView.text.toString())
        assertTrue(view.titleView.text.isNotBlank())
        assertTrue(view.stepTextView.text.isNotBlank())

        view.viewIds.mapNotNull { popup.findViewById<View>(it) }.first().performClick()
        assertTrue(popup.isFinishing)
    }

    @Test
    fun popupClosesWhenTheSetupScreenComesBack() {
        val (setup, intent) = setupUntilNotificationAccess()
        val popup = Robolectric.buildActivity(CidSetupPopupActivity::class.java, intent).setup().get()
        assertFalse(popup.isFinishing)
        setup.pause().stop().restart().start().resume()
        ShadowLooper.idleMainLooper()
        assertTrue(popup.isFinishing)
    }

    @Test
    fun popupNotRequestedByTheSetupClosesAtOnce() {
        CidSetupPopupActivity.start(app, 1)
        val popup = Robolectric.buildActivity(CidSetupPopupActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        assertTrue(popup.isFinishing)
    }
}
