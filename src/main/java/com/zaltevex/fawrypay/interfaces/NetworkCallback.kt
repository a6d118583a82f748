package com.zaltevex.fawrypay.interfaces

/**
 * Told by NetworkListener when the network comes and goes.
 */
interface NetworkCallback {
    /**
     * Paired with onNetworkDisconnected; the listener calls one or the other.
     */
    fun onNetworkConnected()

    fun onNetworkDisconnected()
}
