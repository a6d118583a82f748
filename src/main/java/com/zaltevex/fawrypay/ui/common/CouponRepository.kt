/*
 * Validates a coupon through an RxJava request and reports each stage through one LiveData of
 * Resource values. validateCoupon first posts a loading state, then runs the request on the io
 * scheduler and handles results on the main thread. Each emitted response becomes a success, and a
 * failure becomes an error coded as internet or API. Every subscription is added to one
 * CompositeDisposable held by the repository.
 */
package com.zaltevex.fawrypay.ui.common

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.models.CouponValidationRequest
import com.zaltevex.fawrypay.models.CouponValidationResponse
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.utils.Resource
import io.reactivex.schedulers.Schedulers

class CouponRepository : com.zaltevex.fawrypay.ui.BaseRepository()
{
    private var compositeDisposable = CompositeDisposable()
    val couponValidationResponseLive = MutableLiveData<Resource<CouponValidationResponse>>()

    fun validateCoupon(couponValidationRequest: CouponValidationRequest)
    {
        val headers: HashMap<String, String> = hashMapOf("Accept" to "application/json")
        // If the launch model, merchant model or code is null, Kotlin's toString on null gives the
        // text "null", and that text is sent as merchantAccNo.
        val queryParams: HashMap<String, String> =
            hashMapOf("merchantAccNo" to ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode.toString())

        // This is posted before subscribing, so observers see loading first. postValue hands
        // values to the main thread, and if two values are posted before delivery, only the latest
        // reaches observers.
        couponValidationResponseLive.postValue(Resource.loading(null))
        // Adding the subscription here lets it be disposed together with any others this
        // repository starts.
        compositeDisposable.add(
            apiHelper.validateCoupon(couponValidationRequest, headers, queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        try {
                            // If building or posting the success throws, the catch below turns
                            // that into an API_ERROR carrying the exception's message.
                            couponValidationResponseLive.postValue(
                                Resource.success(
                                    ApiKeys.STATUS_SUCCESS,
                                    response
                                )
                            )
                        } catch (e: Exception) {
                            // A null exception message becomes the text "null" here.
                            couponValidationResponseLive.postValue(
                                Resource.error(
                                    ApiKeys.API_ERROR,
                                    e.message.toString(),
                                    null
                                )
                            )
                        }
                    },
                    { e: Throwable ->
                        if (e is InternetException)
                            // InternetException gets its own code and a fixed message, and any
                            // other throwable is reported as API_ERROR with its own message.
                            couponValidationResponseLive.postValue(
                                Resource.error(
                                    ApiKeys.INTERNET_ERROR,
                                    "Check internet",
                                    null
                                )
                            )
                        else
                            couponValidationResponseLive.postValue(
                                Resource.error(
                                    ApiKeys.API_ERROR,
                                    e.message.toString(),
                                    null
                                )
                            )
                    }
                )
        )
    }
}
