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
         * One shared (application) context and callback for the whole process; each start call
         * replaces them.
         */
        private lateinit var mContext: Context
        lateinit var mCallback: NetworkCallback
        private var mNetworkCallback: ConnectivityManager.NetworkCallback? = null
        /**
         * Each start call unregisters the listener of the call before it, so one listener fires
         * the latest callback.
         */
        private fun registerNetworkListener() {
            val connectivityManager =
                mContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager
            mNetworkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }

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
                }.also { mNetworkCallback = it })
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
                    }.also { mNetworkCallback = it })
            }
        }

        /**
         * Must run before anything reads mCallback, or the lateinit access throws.
         */
        fun startNetworkCheck(context: Context,callback: NetworkCallback){
            this.mContext = context.applicationContext
            this.mCallback = callback
            registerNetworkListener()
        }
    }

}
