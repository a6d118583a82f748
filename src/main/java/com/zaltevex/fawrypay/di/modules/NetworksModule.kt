package com.zaltevex.fawrypay.di.modules

import android.app.Application
import android.content.Context
import com.zaltevex.fawrypay.network.ApiHelper
import com.zaltevex.fawrypay.network.ApiHelperImpl
import com.zaltevex.fawrypay.network.ApiService
import com.zaltevex.fawrypay.network.NetworkInterceptor
import com.zaltevex.fawrypay.utils.AppConstants
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object NetworksModule {

    /**
     * Lazy, so LibraryModule.initialize has to be called before the first network use; later calls
     * keep the first Application.
     */
    val appContext: Application by lazy { LibraryModule.application }

    val networkInterceptor by lazy { NetworkInterceptor(appContext) }

    val okHttpClient: OkHttpClient by lazy { provideOkHttpClient(networkInterceptor, appContext) }

    /**
     * The chain of lazies means the client, Retrofit and service are each built once, on first
     * access to apiHelper or anything below it, with the BASE_URL of that moment; requests are sent
     * to the BASE_URL current when they are made (see provideOkHttpClient).
     */
    val retrofit: Retrofit by lazy { provideRetrofit(okHttpClient, AppConstants.BASE_URL) }

    val apiService: ApiService by lazy { retrofit.create(ApiService::class.java) }

    val apiHelper: ApiHelper by lazy { ApiHelperImpl(apiService) }

    /**
     * applicationContext is accepted but not used; only the interceptor is added to the client.
     */
    private fun provideOkHttpClient(
        networkInterceptor: NetworkInterceptor,
        applicationContext: Context,
    ): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()
            .addInterceptor(networkInterceptor)
            .addInterceptor { chain ->
                // A later launch may set another BASE_URL; calls under the one Retrofit was built
                // with go to the current one.
                val url = chain.request().url.toString()
                val builtWith = retrofit.baseUrl().toString()
                if (url.startsWith(builtWith) && builtWith != AppConstants.BASE_URL)
                    chain.proceed(chain.request().newBuilder().url(AppConstants.BASE_URL + url.removePrefix(builtWith)).build())
                else chain.proceed(chain.request())
            }
        return clientBuilder.build()
    }


    private fun provideRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .build()
    }

}
