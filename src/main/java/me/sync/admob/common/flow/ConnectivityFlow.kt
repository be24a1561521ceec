/*
 * Exposes two cold flows driven by ConnectivityManager network callbacks: connectivity emits a
 * Connectivity value on each availability, loss or capability change, and create emits a plain
 * online Boolean. On each collection, both flows register a callback for networks that have
 * internet and not-restricted capabilities, plus validated on API 23+. They unregister that
 * callback in awaitClose when collection ends. Callbacks push values with trySend, so they never
 * suspend the system callback thread, and a value that does not fit the channel buffer is dropped.
 * create keeps a set of available networks so that losing one network does not report offline
 * while another is still up.
 */
package me.sync.admob.common.flow

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import me.sync.admob.common.logError

object ConnectivityFlow {
    fun connectivity(context: Context): Flow<Connectivity> {
        return callbackFlow<Connectivity> {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Reports connected without looking at capabilities; onCapabilitiesChanged
                    // follows with transport type and bandwidth.
                    trySend(Connectivity(true))
                }

                override fun onLost(network: Network) {
                    // Emits offline when any matching network is lost, even if another matching
                    // network remains; create avoids this by tracking each network.
                    trySend(Connectivity(false))
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    // Only Wi-Fi or cellular transport counts as connected, so a matching network
                    // with another transport emits isConnected false.
                    val connectivity = getConnectivity(networkCapabilities)
                    trySend(connectivity)
                }
            }
            val builder = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)

            // NET_CAPABILITY_VALIDATED exists from API 23; older devices only require internet and
            // not-restricted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }

            // Unlike create, a registration failure is not caught here, so the exception ends the
            // flow for the collector.
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback)

            // awaitClose keeps the producer open until the collector cancels; callbackFlow fails
            // if the block returns without it.
            awaitClose {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }
        }.doOnNext {
            log(it.toString())
        }

    }

    fun create(context: Context): Flow<Boolean> {
        return callbackFlow<Boolean> {

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Networks currently reported available, guarded by synchronized because callbacks
            // arrive on the manager's thread.
            val availableNetworks = HashSet<Network>()
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    synchronized(availableNetworks) { availableNetworks.add(network) }
                    // Example: Wi-Fi and cellular both arrive, giving a set of size 2; a repeated
                    // onAvailable for the same network does not grow the HashSet.
                    trySend(true)
                }

                override fun onLost(network: Network) {
                    val stillOnline = synchronized(availableNetworks) {
                        availableNetworks.remove(network)
                        availableNetworks.isNotEmpty()
                    }
                    // From two networks, losing Wi-Fi leaves cellular and emits true; losing the
                    // last network empties the set and emits false.
                    trySend(stillOnline)
                }
            }

            val builder = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
            val request = builder.build()
            // A registration error is logged and swallowed, so the flow stays open but never
            // emits.
            try {
                connectivityManager.registerNetworkCallback(request, networkCallback)
            } catch (e: Exception) {
                logError(e)
            }

            awaitClose {
                // Unregistering is also guarded, since it can throw when the earlier registration
                // failed.
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback)
                } catch (e: Exception) {
                    logError(e)
                }
            }
        }
    }
}
