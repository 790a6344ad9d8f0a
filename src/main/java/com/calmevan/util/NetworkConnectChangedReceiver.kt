/*
 * Turns connectivity-change broadcasts into a connected or disconnected state and notifies every
 * listener in the shared list only when that state changes. The state starts at 0, which matches
 * neither 1 nor -1, so the first broadcast always notifies.
 */
package com.calmevan.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class NetworkConnectChangedReceiver(private val listeners: ArrayList<NetworkStateListener>) : BroadcastReceiver() {
    private var networkState: Int = 0
    fun getNetworkState(): Int {return networkState}

    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // A null activeNetworkInfo counts as disconnected. Any non-null info counts as
            // connected, without checking its connection status.
            val networkInfo = connMgr.activeNetworkInfo
            if (null == networkInfo) {
                updateNetworkState(false)
            } else {
                updateNetworkState(true)
            }
        }
    }

    private fun updateNetworkState(connected: Boolean) {
        // 1 表示已连接，-1 表示未连接
        val state = if (connected) 1 else -1
        // For example, starting from 0, a connected event sets the state to 1 and notifies. A
        // second connected event finds 1 == 1 and returns without notifying.
        if (state == networkState) return
        networkState = state
        for (l in listeners) {
            l.onNetworkStateChanged(connected)
        }
    }
}
