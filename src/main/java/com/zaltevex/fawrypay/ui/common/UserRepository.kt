/*
 * Loads the user's data and publishes each stage through userDataLive as a Resource. performLogin
 * checks three sources in order: a UserData already held in the companion, a bundled JSON asset
 * when the launch model allows mock data, or a login call through apiHelper. The mock or network
 * result is stored in the shared companion field, so later calls from any instance post it at once
 * without another request.
 */
package com.zaltevex.fawrypay.ui.common

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.models.UserData
import com.zaltevex.fawrypay.network.ApiHelper
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Resource
import com.google.gson.GsonBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UserRepository(
    private val context: Context,
    private val apiHelper: ApiHelper
) {
    private var compositeDisposable = CompositeDisposable()
    val userDataLive = MutableLiveData<Resource<UserData>>()


    fun performLogin() {
        // A cached user is posted again as success straight away, so repeat logins skip both the
        // asset and the network.
        if (userData != null) {
            userDataLive.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, userData))
        } else if (ZaltevexSdk.zaltevexLaunchModel?.allowMockData==true) {
            // Parses the asset with Gson and caches it, so in mock mode the file is read once per
            // process.
            userData = GsonBuilder().create()
                .fromJson(ZaltevexUtils.readJSONFromAsset(context, "responses/UserResponse.json"), UserData::class.java)
            userDataLive.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, userData))
        } else {
            // Only the network branch posts loading, and it does so before the request starts.
            userDataLive.postValue(Resource.loading(null))

            // Customer mobile, password and merchant code must be set on the launch model before
            // this call, because each !! throws before the request is built if its value is null.
            compositeDisposable.add(
                apiHelper.performLogin(
                    hashMapOf(
                        "mobileNumber" to ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerMobile!!,
                        "password" to ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerPassword!!,
                        "merchantAccountNumber" to ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode!!
                    )
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            try {
                                // Caching the response here is what lets the first branch answer
                                // later calls.
                                userData = it
                                userDataLive.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, it))
                            } catch (e: Exception) {
                                userDataLive.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                            }
                        }, {
                            // Connectivity failures get their own code and a fixed message, so
                            // observers can tell them apart from API errors, which carry the
                            // throwable's message.
                            if (it is InternetException)
                                userDataLive.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                            else
                                userDataLive.postValue(Resource.error(ApiKeys.API_ERROR, it.message.toString(), null))
                        }
                    )
            )
        }
    }

    companion object {
        /**
         * Shared by all UserRepository instances and kept after a success, so it acts as a
         * process-wide login cache.
         */
        var userData: UserData? = null
    }
}
