package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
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
