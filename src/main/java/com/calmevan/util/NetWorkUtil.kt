/*
 * Holds one lazily created instance that registers a single broadcast receiver on the application
 * context for connectivity and Wi-Fi state actions, and keeps the NetworkStateListener list handed
 * to that receiver; it also offers a one-off check of the active network.
 */
package com.calmevan.util

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.calmevan.base.MGMainApplication

class NetWorkUtil private constructor() {
    private val intentFilter = IntentFilter().apply {
        addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
    }

    private val listeners = arrayListOf<NetworkStateListener>()
    /**
     * The receiver gets this same list object, so later addListener and removeListener calls
     * change what it holds.
     */
    private val connectivityReceiver = NetworkConnectChangedReceiver(listeners)

    companion object {
        val instance: NetWorkUtil by lazy { NetWorkUtil() }
    }

    fun onNetworkEvent(event: String) {
    }

    fun register() {
        MGMainApplication.instance.registerReceiver(connectivityReceiver, intentFilter)
    }

    fun unregister() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so call this only after register.
        MGMainApplication.instance.unregisterReceiver(connectivityReceiver)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun addListener(listener: NetworkStateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: NetworkStateListener) {
        listeners.remove(listener)
    }

    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // No active network counts as disconnected.
        return activeNetworkInfo?.isConnected ?: false
    }

}
