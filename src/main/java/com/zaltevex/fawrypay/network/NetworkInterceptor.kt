/*
 * Checks for a Wi-Fi or cellular connection before each OkHttp request and throws
 * InternetException when there is none. Otherwise it adds JSON Content-Type and Accept headers.
 * For URLs containing any of six path fragments, it also adds an Authorization bearer header built
 * from the customer token in ZaltevexSdk's launch model.
 */
package com.zaltevex.fawrypay.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.zaltevex.fawrypay.ZaltevexSdk
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NetworkInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // When offline, chain.proceed is never called, so no network attempt is made and the
        // caller receives InternetException.
        if (getIsConnected(context)) {
            val builder: Request.Builder
            val originalRequest = chain.request()
            // These endpoints additionally need the customer's bearer token
            if (originalRequest.url.toString().contains("cards/cardToken") || originalRequest.url.toString()
                    .contains("customers/auth-data") || originalRequest.url.toString()
                    .contains("merchant/promo/vouchers/buy") || originalRequest.url.toString()
                    .contains("merchant/promo/customer-vouchers") || originalRequest.url.toString()
                    .contains("merchant/promo/customer-points") || originalRequest.url.toString()
                    .contains("merchant/promo/program/vouchers")
            ) {
                // The match is a substring test on the full URL string, query included, and
                // addHeader appends, so headers already set by ApiService annotations stay on the
                // request.
                builder =
                    chain.request().newBuilder().addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json").addHeader(
                        "Authorization",
                        "Bearer ${ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken}"
                    )
            } else {
                builder =
                    chain.request().newBuilder().addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json")
            }

            return chain.proceed(builder.build())
        }
        throw InternetException()
    }

    /**
     * On API 23 and above, only the active network's Wi-Fi or cellular transport counts, so other
     * transports such as Ethernet report false. Older versions check the active network's type,
     * and a missing ConnectivityManager also yields false.
     */
    private fun getIsConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm == null) return false
            val nc = cm.getNetworkCapabilities(cm.activeNetwork)
            if (nc != null) nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ) else false
        } else {
            if (cm == null) return false
            val netInfo = cm.activeNetworkInfo
            netInfo != null && (netInfo.type == ConnectivityManager.TYPE_WIFI || netInfo.type == ConnectivityManager.TYPE_MOBILE)
        }
    }

}
