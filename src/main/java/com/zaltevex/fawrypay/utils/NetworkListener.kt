package com.zaltevex.fawrypay.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.zaltevex.fawrypay.interfaces.NetworkCallback

class NetworkListener {
    companion object{
        /**
         * One shared context and callback for the whole process; each start call replaces them for
         * all callbacks already registered.
         */
        private lateinit var mContext: Context
        lateinit var mCallback: NetworkCallback
        /**
         * Callbacks are never unregistered, so every start call adds another listener, and each
         * fires the latest callback.
         */
        private fun registerNetworkListener() {
            val connectivityManager =
                mContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager

            // Register the network callback to listen for network changes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Tracks only the system default network, so a switch between wifi and cellular
                // can report lost and then available.
                connectivityManager.registerDefaultNetworkCallback(object :
                    ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        // Network is available
                        mCallback.onNetworkConnected()
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        // Network is lost
                        mCallback.onNetworkDisconnected()
                    }
                })
            } else {
                // Below Android Nougat, listen for cellular and wifi networks through a request
                val builder = NetworkRequest.Builder()
                // A request with several transport types matches a network having any of them, so
                // wifi and cellular each send their own events.
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                connectivityManager.registerNetworkCallback(
                    builder.build(),
                    object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            super.onAvailable(network)
                            // Network is available
                            mCallback.onNetworkConnected()
                        }

                        override fun onLost(network: Network) {
                            super.onLost(network)
                            // Network is lost
                            mCallback.onNetworkDisconnected()
                        }
                    })
            }
        }

        /**
         * Must run before anything reads mCallback, or the lateinit access throws.
         */
        fun startNetworkCheck(context: Context,callback: NetworkCallback){
            this.mContext = context
            this.mCallback = callback
            registerNetworkListener()
        }
    }

}
