/*
 * Loads merchant info for the configured merchant ID and publishes each step as a Resource on the
 * _merchants LiveData: loading first, then one success or error. The request runs on the io
 * scheduler and its result is handled on the main thread. The subscription is held in a
 * CompositeDisposable that dispose() clears. After dispose() has run the repository cannot fetch
 * again, because RxJava disposes anything added to a disposed CompositeDisposable at once.
 */
package com.zaltevex.fawrypay.ui.login_frag

import androidx.lifecycle.MutableLiveData
import com.zaltevex.fawrypay.models.BaseRequest
import com.zaltevex.fawrypay.models.MerchantResponse
import com.zaltevex.fawrypay.network.ApiHelper
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.common.BaseRepository
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.Resource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class LoginRepository(private val apiHelper: ApiHelper) : BaseRepository(apiHelper) {

    private var compositeDisposable = CompositeDisposable()
    /**
     * Public and mutable so LoginViewModel can hand it out; observers see the latest value that
     * fetchMerchants posted.
     */
    val _merchants = MutableLiveData<Resource<MerchantResponse>>()

    private fun getMerchants(data: Any? = null): Observable<MerchantResponse> = apiHelper.getMerchants(data)

    fun dispose(){
        compositeDisposable.dispose()
    }

    fun fetchMerchants() {
        _merchants.postValue(Resource.loading(null))
        // Each call adds one more subscription and earlier ones are not cancelled, so two quick
        // calls can post two results.
        compositeDisposable += getMerchants(BaseRequest(AppConstants.MERCHANT_ID, "GetMerchantInfoRq"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        if (response.statusCode == ApiKeys.STATUS_SUCCESS) {
                            _merchants.postValue(Resource.success(response.statusCode ?: 0, response))
                        } else {
                            // If statusCode is null and so did not match STATUS_SUCCESS, the !!
                            // throws here and the catch below posts API_ERROR with the exception's
                            // message.
                            _merchants.postValue(
                                Resource.error(
                                    response.statusCode!!,
                                    response.statusDescription.toString(),
                                    response
                                )
                            )
                        }
                    } catch (e: Exception) {
                        _merchants.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                    }

                },
                { cause ->
                    if (cause is InternetException) {
                        // An InternetException gets a fixed message; any other failure passes its
                        // own message through as API_ERROR.
                        _merchants.postValue(
                            Resource.error(
                                ApiKeys.INTERNET_ERROR,
                                "Check internet",
                                null
                            )
                        )
                    } else {
                        _merchants.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                cause.message.toString(),
                                null
                            )
                        )
                    }
                }
            )

    }
}
