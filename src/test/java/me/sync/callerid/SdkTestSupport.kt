package me.sync.callerid

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import com.google.android.ump.UserMessagingPlatform
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.server.CallerIdServer
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** A validated internet connection, as the SDK's network checks want it. */
fun goOnline() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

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
    CallerIdSdkApiImpl::class.java.getDeclaredField("sdkInstance").apply { isAccessible = true }.set(null, null)
    SdkComponentHolder.component = null
    // the theme keeps the first app's color schemes otherwise
    SdkTheme.current = null
    CallerIdSdk.instance = null
    // the secure prefs are cached process-wide and would hand the next test's app this test's token
    SecurePreferences.preferences = null
    // as is the consent that the stand-in holds in memory
    UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()).reset()
}

/**
 * Serves the SDK's main-thread work until [condition] holds, with Robolectric's paused clock moving on as the wait
 * goes, so main-thread work posted for later (debounces, timers) runs too; fails after 30 s (a cold SDK on a busy
 * machine), saying what it waited for and [state].
 */
fun waitFor(what: String, state: () -> Any? = { null }, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what (${state()})" }
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
}

/** Serves the SDK's main-thread work for [millis], before checking that something did not happen. */
fun idleFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(5)
    }
}

/** Grants the app every permission its manifest asks for. */
fun grantRequestedPermissions() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(*app.packageManager
        .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
}

/** Opens the SDK's setup screen, as the host's setup launcher does, and lets it settle. */
internal fun startSetup(): CidSetupActivity {
    val app = RuntimeEnvironment.getApplication()
    val activity = Robolectric.buildActivity(CidSetupActivity::class.java, CidSetupActivity.getIntent(app))
        .setup().get()
    ShadowLooper.idleMainLooper()
    return activity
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
