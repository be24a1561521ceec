/*
 * Gates debug-only behaviour behind flags: logging helpers, an object watcher and startup
 * diagnostics. The constant isDebug guards d, v, w and the object watcher, while e also passes
 * when the runtime flag isDebugMode is set. init applies the StrictMode thread and VM policies
 * first, then asks logcat to keep this process's lines. Each of those two steps returns at once
 * unless its private flag is true. Both StrictMode listeners share one lazily created
 * single-thread executor.
 */
package me.sync.callerid.calls.debug

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Process
import android.os.StrictMode
import java.util.concurrent.Executors

object Debug {
    val isDebug = false
    /**
     * Volatile, so a change made on one thread is seen by isDebug() and e on other threads.
     */
    @Volatile var isDebugMode = false
    @Volatile var isTestMode = false

    fun isDebuggable(context: Context): Boolean = context.isDebuggable()

    object Log {

        fun d(tag: String, message: String? = null, throwable: Throwable? = null) {
            if (isDebug) android.util.Log.d(tag, message, throwable)
        }

        fun e(tag: String, message: String? = null, throwable: Throwable? = null) {
            // Unlike d, v and w, this checks isDebug(), so errors are logged when either isDebug
            // or isDebugMode is true, and the stack trace is also printed to standard error.
            if (!isDebug()) return

            android.util.Log.e(tag, message, throwable)
            throwable?.printStackTrace()
        }

        fun getStackTraceString(tr: Throwable): String = android.util.Log.getStackTraceString(tr)

        fun isDebug() = isDebug || isDebugMode

        fun v(tag: String, message: String? = "", throwable: Throwable? = null) {
            if (isDebug) android.util.Log.v(tag, message, throwable)
        }

        fun w(tag: String, message: String? = "", throwable: Throwable? = null) {
            if (isDebug) android.util.Log.w(tag, message, throwable)
        }
    }

    object ObjectWatcher : IObjectWatcher {
        /**
         * Set from outside; watch forwards to it only when isDebug is true, and does nothing while
         * it is null.
         */
        @Volatile var watcher: IObjectWatcher? = null

        override fun watch(any: Any, description: String) {
            if (isDebug) watcher?.watch(any, description)
        }
    }

    private val enableStrictMode = false
    /**
     * Takes the value of isDebug when Debug is initialised, so full logs follow the same constant.
     */
    private val enableFullLogs = isDebug

    /**
     * Created only on first use, which happens only when a listener is registered on Android P or
     * later.
     */
    private val penaltyListenerExecutor by lazy { Executors.newSingleThreadExecutor() }

    fun init() {
        enableStrictMode()
        enableFullLogs()
    }

    private fun enableFullLogs() {
        if (!enableFullLogs) return

        // Puts this process on logcat's prune list so its log lines are kept.
        val pid = Process.myPid()
        // waitFor blocks the caller until the logcat command exits.
        Runtime.getRuntime().exec("logcat -P '$pid'").waitFor()
    }

    private fun enableStrictMode() {
        if (!enableStrictMode) return

        val builder = StrictMode.ThreadPolicy.Builder()
            .detectAll()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()
            .detectCustomSlowCalls()
            .penaltyFlashScreen()

        // penaltyListener needs API 28 (P); older devices get only the flash-screen and log
        // penalties.
        if (SDK_INT >= Build.VERSION_CODES.P) {
            builder.penaltyListener(penaltyListenerExecutor, StrictMode.OnThreadViolationListener {
                android.util.Log.d(
                    "AppLog",
                    "found possible ANR cause:" +
                    "${it}" +
                    " stackTrace:" +
                    "${it.stackTrace.joinToString("\n")}"
                )
            })
        }

        // penaltyLog is added in both cases, so violations still reach logcat when no listener is
        // registered.
        StrictMode.setThreadPolicy(builder.penaltyLog().build())

        val vmPolicyBuilder = StrictMode.VmPolicy.Builder()
            .detectLeakedSqlLiteObjects()
            .detectLeakedClosableObjects()

        if (SDK_INT >= Build.VERSION_CODES.P) {
            vmPolicyBuilder.penaltyListener(
                penaltyListenerExecutor,
                StrictMode.OnVmViolationListener {
                    android.util.Log.d(
                        "AppLog",
                        "found possible memory leak:" +
                        "${it}" + "\n" +
                        "cause:" +
                        "${it.cause}" +
                        " message:" +
                        "${it.message}" + "\n" +
                        "stackTrace:" +
                        "${it.stackTrace.joinToString("\n")}"
                    )
                }
            )
        }

        StrictMode.setVmPolicy(vmPolicyBuilder.penaltyLog().build())
    }
}
