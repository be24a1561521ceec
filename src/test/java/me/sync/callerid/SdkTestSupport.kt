package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.server.CallerIdServer
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.shadows.ShadowLooper

/**
 * Runs SDK suspend code off the main thread while the test thread (Robolectric's main looper) keeps
 * serving the SDK's main-thread work, so code that hops to the main dispatcher can finish.
 */
fun <T> runSdk(block: suspend CoroutineScope.() -> T): T {
    val result = CoroutineScope(Dispatchers.IO).async(block = block)
    val deadline = System.currentTimeMillis() + 20_000
    while (!result.isCompleted) {
        check(System.currentTimeMillis() < deadline) { "SDK call did not finish" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(2)
    }
    @Suppress("OPT_IN_USAGE")
    return result.getCompleted()
}

/**
 * Clears the singletons the host app's onCreate set (Robolectric keeps static state between tests while it
 * creates a new Application for each), so the next test's app builds and starts the SDK again.
 */
fun resetSdk() {
    CallerIdSdkImpl2::class.java.getDeclaredField("sdkInstance").apply { isAccessible = true }.set(null, null)
    SdkComponentHolder.component = null
    CallerIdSdk.instance = null
    // the secure prefs are cached process-wide and would hand the next test's app this test's token
    SecurePreferences.preferences = null
}

/** Starts the server stand-in on this machine (a free port) and points the SDK's API setting at it. */
fun startTestServer(): CallerIdServer =
    CallerIdServer(0).start().also { System.setProperty(ApiUrls.PROPERTY, it.baseUrl) }

/**
 * A job test on the host app's SDK: the server stand-in runs for the whole class, and every test ends with
 * resetSdk(), after the class's own @After methods.
 */
abstract class SdkJobTest {
    @After
    fun resetSdkAfterTest() = resetSdk()

    companion object {
        lateinit var server: CallerIdServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startTestServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
