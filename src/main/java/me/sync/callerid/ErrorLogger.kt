package me.sync.callerid

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.View
import java.util.UUID
import me.sync.admob.common.isNetworkConnected
import me.sync.callerid.calls.debug.Debug

/**
 * The shared helpers the SDK calls through one holder (Java reaches them as static methods).
 */
object ErrorLogger {

    @JvmStatic
    fun logError(e: Throwable) {
        e.logError()
    }

    /**
     * For failures that have a fallback: logged as a warning, not as an error.
     */
    @JvmStatic
    fun warnError(e: Throwable) {
        Debug.Log.w("Error", "Warning", e)
    }

    @JvmStatic
    fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = me.sync.callerid.unsafeLazy(initializer)

    /**
     * Action, data and extras of an intent, for log lines.
     */
    @JvmStatic
    fun getLogInfo(intent: Intent?): String {
        if (intent == null) return "intent: null"
        val extras = intent.extras
        @Suppress("DEPRECATION")
        val extrasInfo = extras?.keySet()?.joinToString(prefix = "{", postfix = "}") { key -> "$key=${extras.get(key)}" }
        return "action: ${intent.action}, data: ${intent.data}, extras: $extrasInfo"
    }

    @JvmStatic
    fun newUuid(): String = UUID.randomUUID().toString()

    /**
     * Current time in Unix seconds.
     */
    @JvmStatic
    fun getNowUnixLong(): Long = System.currentTimeMillis() / 1000L

    @JvmStatic
    fun isOnline(context: Context): Boolean = context.isNetworkConnected()

    /**
     * Below API 23 the overlay permission is granted at install time.
     */
    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /**
     * A string meta-data value of the host's manifest; null when absent or blank.
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun getFromMeta(context: Context, key: String): String? {
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return applicationInfo.metaData?.getString(key)?.takeIf { it.isNotBlank() }
    }

    /**
     * Throws IllegalStateException when called on the main thread.
     */
    @JvmStatic
    fun verifyNotMain() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException("Must not be called on the main thread")
        }
    }

    @JvmStatic
    fun verifyMain() {
        me.sync.callerid.verifyMain()
    }

    /**
     * The first value unless it is null or blank, else the second.
     */
    @JvmStatic
    fun or(first: String?, second: String?): String? = if (!first.isNullOrBlank()) first else second

    @JvmStatic
    fun setDebounceClickListener(view: View, listener: (View) -> Unit) {
        view.setDebounceClickListener(listener)
    }

    @JvmStatic
    fun <T : Dialog> addApplicationOverlayFlagIfNeed(dialog: T, needAdd: Boolean): T =
        dialog.addApplicationOverlayFlagIfNeed(needAdd)
}

/**
 * The same holder under the names the dialog and notification code use.
 */
typealias DialogViewUtils = ErrorLogger

typealias UiThreadUtilsWrapper = ErrorLogger
