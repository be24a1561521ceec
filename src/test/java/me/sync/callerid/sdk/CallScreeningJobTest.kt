package me.sync.callerid.sdk

import android.app.Application
import android.net.Uri
import android.telecom.Call
import android.telecom.CallScreeningService
import me.sync.callerid.CallerIdSdkApiImpl
import me.sync.callerid.PhoneNumberHelper
import me.sync.callerid.SdkJobTest
import me.sync.callerid.grantRequestedPermissions
import me.sync.callerid.runSdk
import me.sync.callerid.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CallDetailsBuilder

/**
 * J13 call screening (Android 10+): Telecom binds CidCallScreeningService for each call; the service lets the
 * call through and starts the call-state service with the number, or silently rejects a blocked number.
 */
@RunWith(RobolectricTestRunner::class)
class CallScreeningJobTest : SdkJobTest() {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun grantPermissions() {
        grantRequestedPermissions()
    }

    /** Screens one call as Telecom would and returns the service's answer. */
    private fun screen(number: String, direction: Int): CallScreeningService.CallResponse {
        val service = Robolectric.buildService(CidCallScreeningService::class.java).create().get()
        val details = CallDetailsBuilder.newBuilder()
            .setHandle(Uri.fromParts("tel", number, null))
            .setCallDirection(direction)
            .build()
        service.onScreenCall(details)
        waitFor("the call response") { shadowOf(service).lastRespondToCallInput.isPresent }
        return shadowOf(service).lastRespondToCallInput.get().callResponse
    }

    @Test
    fun anIncomingCallIsAllowedAndStartsTheCallStateService() {
        val response = screen("+16502530000", Call.Details.DIRECTION_INCOMING)
        assertFalse(response.disallowCall)
        val started = shadowOf(app).nextStartedService
        assertEquals(CidCallStateService::class.java.name, started?.component?.className)
        assertEquals("+16502530000", started.getStringExtra("EXTRA_DETECTED_PHONE_NUMBER"))
        assertFalse(started.getBooleanExtra("EXTRA_IS_OUTGOING_CALL", true))
    }

    @Test
    fun anOutgoingCallIsAllowedAsOutgoing() {
        assertFalse(screen("+16502530000", Call.Details.DIRECTION_OUTGOING).disallowCall)
        assertTrue(shadowOf(app).nextStartedService.getBooleanExtra("EXTRA_IS_OUTGOING_CALL", false))
    }

    @Test
    fun aBlockedNumberIsRejectedSilentlyAndStartsNothing() {
        runSdk { CallerIdSdk.getInstance().getBlockListRepository().block("+16502530000") }
        val response = screen("+16502530000", Call.Details.DIRECTION_INCOMING)
        assertTrue(response.disallowCall)
        assertTrue(response.rejectCall)
        assertTrue(response.skipNotification)
        assertFalse(response.skipCallLog)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun theHostsBlockRuleRejectsTheNumberItNames() {
        CallerIdSdk.getInstance().addBlockerRule(object : CidBlockerRule {
            override fun shouldBlockPhone(phoneNumber: String) = phoneNumber == "+12025550143"
        })
        assertTrue(screen("+12025550143", Call.Details.DIRECTION_INCOMING).disallowCall)
    }

    @Test
    fun aProceedRuleLetsABlockListedNumberThrough() {
        runSdk { CallerIdSdk.getInstance().getBlockListRepository().block("+16502530000") }
        CallerIdSdk.getInstance().addBlockerActionRule(object : CidBlockerActionRule {
            override fun chooseBlockerAction(phoneNumber: String) = CidBlockerAction.Proceed
        })
        assertFalse(screen("+16502530000", Call.Details.DIRECTION_INCOMING).disallowCall)
        // nor does the call-state service's block end it
        assertFalse(runSdk { CallerIdSdkApiImpl.getInstance().internalDependencies.blocker.block("+16502530000", false, { true }, {}, {}) })
    }

    @Test
    fun withTheSdkDisabledEvenABlockedNumberIsAllowed() {
        runSdk { CallerIdSdk.getInstance().getBlockListRepository().block("+16502530000") }
        CallerIdSdk.getInstance().disableSdk()
        assertFalse(screen("+16502530000", Call.Details.DIRECTION_INCOMING).disallowCall)
    }

    @Test
    fun withTheSpamBlockerHiddenTheCallIsAllowedButNoServiceStarts() {
        CallerIdSdk.getInstance().hideSpamBlocker()
        assertFalse(screen("+16502530000", Call.Details.DIRECTION_INCOMING).disallowCall)
        assertNull(shadowOf(app).nextStartedService)
    }

    @After
    fun reset() {
        PhoneNumberHelper.currentState = PhoneNumberHelper.CallState.IDLE
    }
}
