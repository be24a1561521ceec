/*
 * Turns ConnectivityManager network callbacks into flows: create emits a plain online/offline
 * Boolean, while connectivity emits Connectivity values with transport and bandwidth details. Each
 * collection registers its own callback for networks with internet and not-restricted
 * capabilities, plus validated on API 23 and later, and awaitClose unregisters it when collection
 * ends. Values are pushed with trySend, so a value that does not fit the channel buffer is dropped
 * rather than suspending the callback.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import me.sync.callerid.ErrorLogger

object ConnectivityFlow {

    fun create(context: Context): Flow<Boolean> = callbackFlow<Boolean> {
        val connectivityManager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Several matching networks can be up at once, so the set lets a single loss report
        // offline only when no network remains.
        val availableNetworks = HashSet<Network>()
        val networkCallback: NetworkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Callbacks arrive on a ConnectivityManager thread rather than the collector's, so
                // every access to the set is synchronized.
                synchronized(availableNetworks) { availableNetworks.add(network) }
                trySend(true)
            }

            override fun onLost(network: Network) {
                // Example: Wi-Fi and cellular both available, Wi-Fi lost leaves one entry and
                // emits true; cellular lost next empties the set and emits false.
                val stillOnline = synchronized(availableNetworks) {
                    availableNetworks.remove(network)
                    availableNetworks.isNotEmpty()
                }
                trySend(stillOnline)
            }
        }
        val builder: NetworkRequest.Builder = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
        // The validated capability exists only from API 23, so older devices match networks that
        // are not yet validated.
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }

        val request = builder.build()
        // A registration failure is only logged; the flow then stays open and emits nothing until
        // cancelled.
        try {
            connectivityManager.registerNetworkCallback(request, networkCallback)
        } catch (error: Exception) {
            ErrorLogger.logError(error)
        }
        // Suspends until the collector cancels, keeping the callback registered for the whole
        // collection.
        awaitClose {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (error: Exception) {
                ErrorLogger.logError(error)
            }
        }
    }

    /**
     * Unlike create, no set of networks is kept, so onLost emits a disconnected value even while
     * another matching network stays up.
     */
    fun connectivity(context: Context): Flow<Connectivity> {
        val connectivityFlow: Flow<Connectivity> = callbackFlow<Connectivity> {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val callback = object : NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Emits connected without details; transport and bandwidth come later through
                    // onCapabilitiesChanged.
                    trySend(Connectivity(isConnected = true))
                }

                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    trySend(getConnectivity(networkCapabilities))
                }

                override fun onLost(network: Network) {
                    trySend(Connectivity(isConnected = false))
                }
            }
            val requestBuilder = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
            // Registration is not wrapped in try/catch here, so an exception from it ends the flow
            // with that error.
            connectivityManager.registerNetworkCallback(requestBuilder.build(), callback)
            awaitClose {
                connectivityManager.unregisterNetworkCallback(callback)
            }
        }
        // Each emitted value's text is handed to logConnectivity, which writes it only when
        // Debug.Log.isDebug() is true.
        return connectivityFlow.doOnNext { conn: Connectivity ->
            logConnectivity(conn.toString())
        }
    }
}
