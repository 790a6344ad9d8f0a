/*
 * Callback contract reporting whether the network is currently usable.
 */
package com.calmevan.util

interface NetworkStateListener {
    /**
     * 必须实现的方法，当网络状态改变的时候回调
     * @param isConnected 当前网络是否可用
     */
    fun onNetworkStateChanged(isConnected: Boolean)
}
