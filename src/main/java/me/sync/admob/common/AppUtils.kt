/*
 * Standalone helpers: a validated-internet check, a main-thread assertion, epoch seconds, the
 * AdMob application id from manifest meta-data, and error logging gated by the Debug switches.
 */
package me.sync.admob.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.content.pm.PackageManager
import android.util.Log

import org.threeten.bp.Instant

/**
 * Returns true only when an active network exists and has both the INTERNET and VALIDATED
 * capabilities. A missing network or missing capabilities gives false.
 */
fun Context.isNetworkConnected(): Boolean {
    val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val activeNetwork = connMgr.activeNetwork ?: return false

    val caps = connMgr.getNetworkCapabilities(activeNetwork) ?: return false

    val result = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && caps.hasCapability(
        NetworkCapabilities.NET_CAPABILITY_VALIDATED
    )

    // Evaluated but not used for the result
    val isConnectedVPN = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)

    return result
}

fun assertMainThread() {
    val isMainThread = Looper.myLooper() == Looper.getMainLooper()
    if (!isMainThread)
        throw IllegalStateException("Not main thread")
}

fun nowEpochSeconds(): Long = (Instant.now()).epochSecond

fun Context.readApplicationId(): String? {
    val packageManager = packageManager
    val applicationInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
    val shouldCheckAdmobId = applicationInfo.applicationInfo?.metaData?.getString(
        "com.google.android.gms.ads.APPLICATION_ID",
        ""
    )
    // A missing metaData bundle, an absent key or a blank value all give null instead of an empty
    // string.
    return if (shouldCheckAdmobId.isNullOrBlank()) null else shouldCheckAdmobId
}

fun Throwable.logError() {
    if (Debug.isDebug || Debug.isDebugMode) {
        Log.e("Error", "Error", this)
        this.printStackTrace()
    }
}

fun Exception.logError() {
    if (Debug.isDebug || Debug.isDebugMode) {
        Log.e("Error", "Error", this)
        this.printStackTrace()
    }
}

/**
 * The JvmName rename is needed because this function and the Throwable.logError extension would
 * otherwise both compile to a static logError(Throwable) in the same class.
 */
@JvmName("logThrowable")
fun logError(e: Throwable) {
    e.logError()
}

/**
 * The helpers of this file, reached through one holder.
 */
object AppUtils {

    @JvmStatic
    fun logError(e: Throwable) = e.logError()

    /**
     * The name is fully qualified so the call reaches the top-level function. Unqualified, it
     * would resolve to this member and recurse forever.
     */
    @JvmStatic
    fun assertMainThread() = me.sync.admob.common.assertMainThread()

    @JvmStatic
    fun nowEpochSeconds(): Long = me.sync.admob.common.nowEpochSeconds()

    @JvmStatic
    fun readApplicationId(context: Context): String? = context.readApplicationId()

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean = context.isNetworkConnected()
}
