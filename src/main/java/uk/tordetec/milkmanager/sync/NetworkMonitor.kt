/*
 * Reports whether the device has an internet-capable network, both as a Flow of changes and as a
 * one-off check. The flow registers a ConnectivityManager callback for internet networks, tracks
 * which ones are currently up, sends the active network's state as a starting value, and
 * unregisters when collection stops.
 */
package uk.tordetec.milkmanager.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Monitors device connectivity.
 */
class NetworkMonitor(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Each collector gets its own callback and network set, and distinctUntilChanged drops
     * repeats, such as a second onAvailable while already true.
     */
    val isConnectedFlow: Flow<Boolean> = callbackFlow {
        // Every internet network that is up, so losing one while another stays up keeps it online
        val networks = mutableSetOf<Network>()
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                networks += network
                // The callbacks cannot suspend, so trySend is used instead of send.
                trySend(true)
            }

            override fun onLost(network: Network) {
                networks -= network
                // With Wi-Fi and mobile both up, losing Wi-Fi leaves mobile in the set, so true is
                // sent again and then filtered out as unchanged.
                trySend(networks.isNotEmpty())
            }
        }

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager.registerNetworkCallback(request, callback)

        // Emit current state
        val isCurrentlyConnected = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        // The starting value checks only the active default network, while the callback tracks
        // every matching network.
        trySend(isCurrentlyConnected)

        // awaitClose keeps the producer open until the collector cancels and then removes the
        // callback.
        awaitClose {
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }.distinctUntilChanged()

    /**
     * A null active network or null capabilities gives false.
     */
    fun isCurrentlyOnline(): Boolean {
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    }
}
