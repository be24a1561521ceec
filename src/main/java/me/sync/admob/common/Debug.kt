/*
 * Holds the debug switches for the ads code and the tools they gate. The fixed isDebug flag gates
 * DebugLog output and the logcat call in init. The volatile isDebugMode and useAdmobTestAds can
 * change at run time from any thread. init runs the StrictMode setup first and the log setup
 * second, and each returns at once unless its private flag is set.
 */
package me.sync.admob.common

import android.content.Context
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.util.Log

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import me.sync.admob.DebuggableChecker

object Debug {
    private const val enableStrictMode = false

    val isDebug = false

    /**
     * Copied from isDebug once, when the object is initialised.
     */
    private val enableFullLogs = isDebug

    /**
     * Call forms of the two switches, as most of the ads code reads them.
     */
    @JvmName("isDebugCall")
    fun isDebug(): Boolean = isDebug

    /**
     * As with isDebug() above, JvmName keeps this from clashing with the property getter that the
     * JVM already names isDebugMode().
     */
    @JvmName("isDebugModeCall")
    fun isDebugMode(): Boolean = isDebugMode

    fun isDebuggable(context: Context) = DebuggableChecker.isDebuggable(context)

    object DebugLog {

        fun logDebug(tag: String, message: String?) {
            if (isDebug) {
                Log.d(tag, message, null)
            }
        }

        fun logVerbose(tag: String, message: String?) {
            if (isDebug) {
                Log.v(tag, message, null)
            }
        }
    }

    /**
     * The same logger under the names the ads code reaches it by (Debug.debugLog, Debug.Logger).
     */
    val debugLog = DebugLog

    @Suppress("PropertyName")
    val Logger = DebugLog

    fun logDebug(tag: String, message: String?) = DebugLog.logDebug(tag, message)

    fun logVerbose(tag: String, message: String?) = DebugLog.logVerbose(tag, message)

    fun init() {
        enableStrictMode()
        enableFullLogs()
    }

    private fun enableFullLogs() {
        if (!enableFullLogs)
            return

        val pid = Process.myPid()
        // Blocks the calling thread until the logcat process exits.
        Runtime.getRuntime().exec("logcat -P '" + pid + "'").waitFor()
    }

    private fun enableStrictMode() {
        if (!enableStrictMode) {
            return
        }
        val threadPolicyBuilder = StrictMode.ThreadPolicy.Builder()
            .detectAll()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()
            .detectCustomSlowCalls()
            .penaltyFlashScreen()
        // penaltyListener exists only from API 28, and its listener runs on
        // penaltyListenerExecutor. On older versions, violations only flash the screen and go to
        // the log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            threadPolicyBuilder.penaltyListener(penaltyListenerExecutor,
                StrictMode.OnThreadViolationListener { v ->
                    val violationName = v.toString()
                    val violationStackTrace = v.stackTrace
                    Log.d(
                        "AppLog",
                        "found possible ANR cause:$violationName stackTrace:${violationStackTrace.joinToString("\n")}"
                    )
                })
        }
        // A thread policy covers only the thread that installs it, so only the thread that calls
        // init is watched.
        StrictMode.setThreadPolicy(threadPolicyBuilder.penaltyLog().build())

        // Unlike the thread policy, the VM policy applies to the whole process.
        val vmPolicyBuilder = StrictMode.VmPolicy.Builder()
            .detectLeakedSqlLiteObjects()
            .detectLeakedClosableObjects()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            vmPolicyBuilder.penaltyListener(penaltyListenerExecutor,
                StrictMode.OnVmViolationListener { v ->
                    val violationName = v.toString()
                    val cause = v.cause.toString()
                    val message = v.message
                    val violationStackTrace = v.stackTrace
                    Log.d(
                        "AppLog",
                        "found possible memory leak:$violationName\ncause:$cause message:$message\nstackTrace:${violationStackTrace.joinToString("\n")}"
                    )
                })
        }

        StrictMode.setVmPolicy(
            vmPolicyBuilder
                .penaltyLog()
                .build()
        )
    }

    @Volatile
    var useAdmobTestAds = false

    /**
     * Read by logError in AppUtils alongside isDebug. It is volatile so a change made on one
     * thread is seen by the others.
     */
    @Volatile
    var isDebugMode: Boolean = false

    /**
     * Implements () -> Executor so that a single instance can be passed to lazy as its
     * initializer.
     */
    private class ExecutorFactory : () -> Executor {

        override fun invoke() = Executors.newSingleThreadExecutor()

        companion object {

            val EXECUTOR_FACTORY = ExecutorFactory()
        }
    }

    /**
     * Created on first use, which happens only when a policy is built on API 28 or later. The
     * default locking of lazy keeps it to one executor shared by both listeners.
     */
    private val penaltyListenerExecutor: Executor by lazy(ExecutorFactory.EXECUTOR_FACTORY)
}
