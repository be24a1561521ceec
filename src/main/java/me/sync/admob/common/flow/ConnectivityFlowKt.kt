/*
 * Converts Android network state into Connectivity values and grades link bandwidth into quality
 * levels. getConnectivity(context) reads the active network once. On API 23+ it fetches that
 * network's NetworkCapabilities and hands them to getConnectivity(capabilities), which the
 * callback flow also uses. On older versions it falls back to the legacy NetworkInfo type and
 * leaves speeds unknown. On both paths, connected means a Wi-Fi or cellular transport. The quality
 * helpers map kbps values to a NetworkConnectionQuality bucket, returning UNKNOWN when there is no
 * NetworkInfo or the speed is not positive.
 */
@file:JvmName("ConnectivityFlowKt")

package me.sync.admob.common.flow

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import me.sync.admob.common.Debug

internal fun log(msg: String) {
    if (Debug.isDebug()) {
        Log.d("Connectivity", msg)
    }
}

fun getConnectivity(context: Context): Connectivity {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetwork and getNetworkCapabilities need API 23; earlier devices use activeNetworkInfo.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

        // A missing default network or missing capabilities both give a disconnected result with
        // no networkInfo.
        val activeNetwork = connectivityManager.activeNetwork
            ?: return Connectivity(
                isConnected = false
            )

        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(
                activeNetwork
            ) ?: return Connectivity(
                isConnected = false
            )

        return getConnectivity(networkCapabilities)

    } else {
        val activeNetworkInfo = connectivityManager.activeNetworkInfo ?: return Connectivity(
            isConnected = false
        )

        // A network that is neither connected nor connecting is offline whatever its type.
        if (!activeNetworkInfo.isConnectedOrConnecting) {
            return Connectivity(isConnected = false)
        }

        val isWifi = activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI

        val isCellular = activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE

        val networkType = when {
            isWifi -> NetworkType.WIFI
            isCellular -> NetworkType.CELLULAR
            else -> NetworkType.OTHER
        }

        // Only TYPE_WIFI and TYPE_MOBILE count as connected, so, for example, an Ethernet network
        // is reported disconnected.
        val isConnected = !(networkType == NetworkType.OTHER)

        return Connectivity(
            isConnected = isConnected,
            networkInfo = NetworkInfo(
                upSpeed = -1,
                downSpeed = -1,
                networkType = networkType
            )
        )
    }
}

internal fun getConnectivity(
    networkCapabilities: NetworkCapabilities
): Connectivity {

    val hasCellularTransport = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    val hasWiFiTransport = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)

    // Wi-Fi is tested first, so capabilities listing both Wi-Fi and cellular are typed WIFI.
    val networkType : NetworkType = when {
        hasWiFiTransport -> NetworkType.WIFI
        hasCellularTransport -> NetworkType.CELLULAR
        else -> NetworkType.OTHER
    }

    val isConnected = !(networkType == NetworkType.OTHER)

    return Connectivity(
        isConnected = isConnected,
        networkInfo = getNetworkInfo(networkCapabilities)
    )
}

/**
 * Takes the link bandwidth estimates in kbps and repeats the transport classification, so the
 * NetworkInfo carries its own type.
 */
private fun getNetworkInfo(capabilities: NetworkCapabilities): NetworkInfo {
    val downKbs = capabilities.linkDownstreamBandwidthKbps
    val upKbs = capabilities.linkUpstreamBandwidthKbps

    val hasCellularTransport = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    val hasWiFiTransport = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)

    val networkType : NetworkType = when {
        hasWiFiTransport -> NetworkType.WIFI
        hasCellularTransport -> NetworkType.CELLULAR
        else -> NetworkType.OTHER
    }

    return NetworkInfo(
        downSpeed = downKbs,
        upSpeed = upKbs,
        networkType = networkType
    )
}

internal fun NetworkInfo.getDownloadQuality() : NetworkConnectionQuality{
   return getQuality(downSpeed)
}

internal fun NetworkInfo.getUploadQuality() : NetworkConnectionQuality{
    return getQuality(upSpeed)
}

/**
 * Thresholds are in kbps and inclusive. For example, 400 is above 150 and at most 550, so it is
 * MODERATE; 2000 is GOOD, 2001 is EXCELLENT, and 0 or -1 is UNKNOWN.
 */
private fun getQuality(speedInfo: Int): NetworkConnectionQuality {
    return when {
        speedInfo <= 0 -> {
            NetworkConnectionQuality.UNKNOWN
        }

        speedInfo <= 150 -> {
            NetworkConnectionQuality.POOR
        }

        speedInfo <= 550 -> {
            NetworkConnectionQuality.MODERATE
        }

        speedInfo <= 2000 -> {
            NetworkConnectionQuality.GOOD
        }

        else -> {
            NetworkConnectionQuality.EXCELLENT
        }
    }
}

internal fun Connectivity.getDownloadQuality() : NetworkConnectionQuality {
    // Disconnected results carry no networkInfo, so they grade as UNKNOWN.
    return networkInfo?.getDownloadQuality() ?: NetworkConnectionQuality.UNKNOWN
}

internal fun Connectivity.getUploadQuality() : NetworkConnectionQuality {
    return networkInfo?.getUploadQuality() ?: NetworkConnectionQuality.UNKNOWN
}
