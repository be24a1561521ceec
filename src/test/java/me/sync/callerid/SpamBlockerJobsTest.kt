package me.sync.callerid

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.telephony.TelephonyManager
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidBlockerAction
import me.sync.callerid.sdk.CidBlockerActionRule
import me.sync.callerid.sdk.CidBlockerRule
import me.sync.callerid.sdk.CidPhoneBlockedListener
import me.sync.callerid.sdk.settings.CidSpamBlockerSettings
import me.sync.sdkcallerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

/** J15 block list, block rules and the per-call decision; J16 spam-blocker visibility and enable/disable. */
@RunWith(RobolectricTestRunner::class)
class SpamBlockerJobsTest : SdkJobTest() {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val sdk get() = CallerIdSdk.getInstance()
    private val deps get() = CallerIdSdkApiImpl.getInstance().internalDependencies

    private fun shouldBlock(number: String, isPrivate: Boolean = false) =
        runSdk { deps.blocker.shouldBlock(number, isPrivate) }

    private fun settings(private: Boolean = false, foreign: Boolean = false) = runSdk {
        sdk.getSpamBlockerSettings().setSettings(CidSpamBlockerSettings(false, private, foreign, false))
    }

    @Test
    fun blockedNumberIsStoredListenersAreToldAndTheUnblockActionRemovesIt() {
        val events = mutableListOf<String>()
        sdk.registerPhoneBlockedListener(object : CidPhoneBlockedListener {
            override fun onPhoneBlocked(phoneNumber: String) { events += "blocked $phoneNumber" }
            override fun onPhoneUnblocked(phoneNumber: String) { events += "unblocked $phoneNumber" }
        })
        val repo = sdk.getBlockListRepository()
        runSdk { repo.block("+1 650-253-0000") }

        assertEquals(listOf("16502530000"), runSdk { repo.getAll() })
        assertTrue(runSdk { repo.isBlocked("+16502530000") })
        assertEquals(listOf("blocked +1 650-253-0000"), events)

        // an incoming call from it is rejected and the user is told, with an "unblock" action
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowSettings.setCanDrawOverlays(true)
        var rejected = false
        assertTrue(runSdk { deps.blocker.block("+16502530000", false, { rejected = true; true }, {}, {}) })
        assertTrue(rejected)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val posted = notifications.allNotifications.single()
        assertEquals(sdk.getPhoneNumberHelper().formatNumber("+16502530000"),
            posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        posted.actions.single().actionIntent.send()
        waitFor("unblock") { !runSdk { repo.isBlocked("+16502530000") } }
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.cid_caller_unblocked), ShadowToast.getTextOfLatestToast())
        assertEquals(0, notifications.allNotifications.size)
        assertTrue(events.last().startsWith("unblocked "))
        assertEquals(0, runSdk { repo.getCount() })
    }

    @Test
    fun hostRulesDecideHiddenCallsUntilRemoved() {
        settings()
        val blockAll = object : CidBlockerRule {
            override fun shouldBlockPhone(phoneNumber: String) = true
        }
        assertFalse(shouldBlock("", isPrivate = true))

        sdk.addBlockerRule(blockAll)
        assertTrue(shouldBlock("", isPrivate = true))
        sdk.removeBlockerRule(blockAll)
        assertFalse(shouldBlock("", isPrivate = true))

        sdk.addBlockerActionRule(object : CidBlockerActionRule {
            override fun chooseBlockerAction(phoneNumber: String) = CidBlockerAction.Block
        })
        assertTrue(shouldBlock("", isPrivate = true))
        sdk.removeAllBlockerActionRules()
        assertFalse(shouldBlock("", isPrivate = true))
    }

    @Test
    fun privateAndForeignNumbersAreBlockedOnlyWhenTheirSettingIsOn() {
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkCountryIso("us")
        settings(private = false, foreign = false)
        assertFalse(shouldBlock("Private"))
        assertFalse(shouldBlock("+442071838750"))

        settings(private = true, foreign = true)
        assertEquals(CidSpamBlockerSettings(false, true, true, false), sdk.getSpamBlockerSettings().getSettingsSync())
        assertTrue(shouldBlock("Private"))
        assertTrue(shouldBlock("-2"))
        assertTrue(shouldBlock("+442071838750"))
        // a number of the network's own country is not foreign
        assertFalse(shouldBlock("+16502530000"))
    }

    @Test
    fun blockListStopsBlockingWhileTheSdkIsDisabled() {
        settings()
        runSdk { sdk.getBlockListRepository().block("+16502530000") }
        assertTrue(shouldBlock("+16502530000"))

        sdk.disableSdk()
        assertTrue(deps.disableSpamBlockerRepository.isEnabled())
        assertFalse(shouldBlock("+16502530000"))

        sdk.setEnableSdk(true)
        assertTrue(shouldBlock("+16502530000"))
    }

    @Test
    fun hiddenSpamBlockerStaysHiddenUntilCleared() {
        val state = deps.hideSpamBlockerRepository
        assertFalse(state.isSpamBlockerHidden())
        sdk.hideSpamBlocker()
        assertTrue(state.isSpamBlockerHidden())
        sdk.clearHiddenSpamBlockerStatus()
        assertFalse(state.isSpamBlockerHidden())

        // a hide older than a day has run out
        deps.sdkInternalSettingsRepository.setSpamBlockerHiddenTime(System.currentTimeMillis() - 25 * 3_600_000L)
        assertFalse(state.isSpamBlockerHidden())
    }

    @Test
    fun permissionStateAndRequirementsFollowTheGrantedPermissions() {
        assertFalse(sdk.getPermissionState().isContactsGranted)
        assertFalse(sdk.areRequirementsMet().areMet)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        assertTrue(sdk.getPermissionState().isContactsGranted)
    }
}
