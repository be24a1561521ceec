package me.sync.calleridsdk.unity.unitysamplelib

import me.sync.callerid.CallerIdSdkApiImpl
import me.sync.callerid.ApiUrls
import me.sync.callerid.SdkJobTest
import me.sync.callerid.resetSdk
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.unity.config.CidInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start: the host app from its manifest (CustomCidUnityApplication) builds and starts the SDK from
 * res/raw/config, with the API pointed at the server stand-in on this machine. The README runs this class.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : SdkJobTest() {

    @Test
    fun hostAppBuildsAndStartsTheSdkFromItsConfig() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is CustomCidUnityApplication)
        assertTrue(CallerIdSdk.isInitialized())
        val sdk = CallerIdSdk.getInstance()
        val appType = CallerIdSdkApiImpl.getInstance().dependencies.applicationType()
        println("SDK initialised: ${CallerIdSdk.isInitialized()}, version ${CallerIdSdk.getVersion(app)}, " +
            "application type $appType, registered ${sdk.isRegistered()}, API ${ApiUrls.BASE_URL}")
        // res/raw/config says authType "general", which turns the host's Game preset into CallerId
        assertEquals(CidApplicationType.CallerId, appType)
        // the host is not debuggable, so the config's debug and test flags stay off
        assertFalse(sdk.isDebugMode() || sdk.isTestMode())
    }

    @Test
    fun configFileStartForUnityHostsBuildsAndStartsTheSdk() {
        resetSdk()
        assertTrue(CidInitializer.initSdk(RuntimeEnvironment.getApplication()))
        assertTrue(CallerIdSdk.isInitialized())
    }
}
