/*
 * Exposes connectivity as a LiveData Boolean that listens to the system only while it has active
 * observers. Becoming active seeds the value from the current active network and registers a
 * callback. Becoming inactive unregisters that same callback instance, so each onActive is matched
 * by one onInactive.
 */
package com.quatador.flamingo.network

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.annotation.RequiresPermission
import androidx.lifecycle.LiveData

/**
 * Lifecycle aware LiveData for observing network state.
 *
 * Data is true when the network is connected and false otherwise.
 */
class NetworkLiveData private constructor(
        private val connectivityManager: ConnectivityManager)
    : LiveData<Boolean>() {

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    constructor(application: Application) : this(application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    override fun onActive() {
        super.onActive()

        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A network that is still connecting counts as connected, and no active network yields
        // false.
        postValue(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting)
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
    }

    override fun onInactive() {
        super.onInactive()

        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            postValue(true)
        }

        override fun onLost(network: Network) {
            // When one network drops, the value stays true if any other known network is still
            // connected; for example, losing Wi-Fi while mobile data is up posts true.
            postValue(connectivityManager.allNetworks.any { it != network && connectivityManager.getNetworkInfo(it)?.isConnected == true })
        }
    }
}
