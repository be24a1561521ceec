/*
 * Maps Android network state to Connectivity values and grades link bandwidth into quality
 * buckets. getConnectivity(context) takes a one-off snapshot: on API 23 and later it reads the
 * active network's capabilities and delegates to getConnectivity(NetworkCapabilities), the same
 * mapper ConnectivityFlow uses for live updates, while older devices use the legacy NetworkInfo
 * API. The quality extensions read the stored kbps values and bucket them with getQuality.
 */
@file:JvmName("ConnectivityFlowKt")

package me.sync.callerid.calls.flow

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.util.Log
import me.sync.callerid.calls.debug.Debug

internal fun logConnectivity(msg: String) {
    if (Debug.Log.isDebug()) Log.d("Connectivity", msg)
}

fun getConnectivity(context: Context): Connectivity {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (VERSION.SDK_INT >= VERSION_CODES.M) {
        // No active network, or no capabilities for it, yields a disconnected value with no
        // details.
        val activeNetwork = connectivityManager.activeNetwork ?: return Connectivity(isConnected = false)
        return getConnectivity(connectivityManager.getNetworkCapabilities(activeNetwork) ?: return Connectivity(isConnected = false))
    }
    val networkInfo = connectivityManager.activeNetworkInfo ?: return Connectivity(isConnected = false)
    // A network that is still connecting already counts as usable here.
    if (!networkInfo.isConnectedOrConnecting) {
        return Connectivity(isConnected = false)
    }
    val isWiFi = networkInfo.type == ConnectivityManager.TYPE_WIFI
    val isCellular = networkInfo.type == ConnectivityManager.TYPE_MOBILE
    val type = when {
        isWiFi -> NetworkType.WIFI
        isCellular -> NetworkType.CELLULAR
        else -> NetworkType.OTHER
    }
    // The legacy API gives no bandwidth, so both speeds are -1, which getQuality reports as
    // UNKNOWN; a connection that is neither Wi-Fi nor mobile is reported as not connected.
    return Connectivity(isConnected = type != NetworkType.OTHER, networkInfo = NetworkInfo(-1, -1, type))
}

/**
 * A Connectivity without details, such as the disconnected values above, always grades as UNKNOWN.
 */
fun Connectivity.getDownloadQuality(): NetworkConnectionQuality =
    this.networkInfo?.getDownloadQuality() ?: NetworkConnectionQuality.UNKNOWN

fun NetworkInfo.getDownloadQuality(): NetworkConnectionQuality = getQuality(downSpeed)

fun Connectivity.getUploadQuality(): NetworkConnectionQuality =
    this.networkInfo?.getUploadQuality() ?: NetworkConnectionQuality.UNKNOWN

fun NetworkInfo.getUploadQuality(): NetworkConnectionQuality = getQuality(upSpeed)

/**
 * Wi-Fi takes precedence when both transports are present; only Wi-Fi or cellular count as online,
 * so other transports give isConnected false while their bandwidth details are still attached.
 */
fun getConnectivity(networkCapabilities: NetworkCapabilities): Connectivity {
    val isCellular: Boolean = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    val type: NetworkType = when {
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
        isCellular -> NetworkType.CELLULAR
        else -> NetworkType.OTHER
    }
    val isOnline: Boolean = type != NetworkType.OTHER
    return Connectivity(isOnline, getNetworkInfo(networkCapabilities))
}

/**
 * Bounds are inclusive: 150 gives POOR, 151 MODERATE, 2000 GOOD, 2001 EXCELLENT, and 0 or the
 * legacy -1 gives UNKNOWN.
 */
private fun getQuality(speedKbps: Int): NetworkConnectionQuality = when {
    speedKbps <= 0 -> NetworkConnectionQuality.UNKNOWN
    speedKbps <= 150 -> NetworkConnectionQuality.POOR
    speedKbps <= 550 -> NetworkConnectionQuality.MODERATE
    speedKbps <= 2000 -> NetworkConnectionQuality.GOOD
    else -> NetworkConnectionQuality.EXCELLENT
}

private fun getNetworkInfo(networkCapabilities: NetworkCapabilities): NetworkInfo {
    val upSpeed: Int = networkCapabilities.getLinkUpstreamBandwidthKbps()
    val downSpeed: Int = networkCapabilities.getLinkDownstreamBandwidthKbps()
    val isCellular: Boolean = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    val type: NetworkType = when {
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
        isCellular -> NetworkType.CELLULAR
        else -> NetworkType.OTHER
    }
    // NetworkInfo takes download speed first and upload second, so these positional arguments must
    // keep that order.
    return NetworkInfo(downSpeed, upSpeed, type)
}
