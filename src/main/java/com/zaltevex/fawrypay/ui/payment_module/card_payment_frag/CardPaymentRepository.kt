/*
 * Sends a card payment request through ApiHelper on an IO thread and publishes the outcome as
 * Resource states in a LiveData that observers read. A call to hitCardPayment first posts loading,
 * then success or error depending on the response status code or on a failure in the stream. Each
 * request subscription is held in one CompositeDisposable, so dispose cancels every request still
 * in flight.
 */
package com.zaltevex.fawrypay.ui.payment_module.card_payment_frag

import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.CompositeDisposable

import com.zaltevex.fawrypay.models.CardPaymentResponse
import com.zaltevex.fawrypay.network.ApiHelper
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.utils.Resource

import io.reactivex.functions.Consumer

import io.reactivex.rxkotlin.addTo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class CardPaymentRepository constructor(val apiHelper: ApiHelper) {
    /**
     * Once disposed, a CompositeDisposable disposes anything added to it right away, so requests
     * made after dispose never deliver results.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * Passes the map, or null by default, straight to ApiHelper.
     */
    private fun makeCardPayment(map: Any? = null) = apiHelper.makeCardPayment(map)
    /**
     * Observers watch this value, and postValue is used throughout so it can be set from any
     * thread.
     */
    val _cardPaymentResponse = MutableLiveData<Resource<CardPaymentResponse>>()

    fun dispose() {
        compositeDisposable.dispose()
    }

    fun hitCardPayment(map: HashMap<String, Any?>) {
        // Posted before subscribing, so observers can show progress until a success or error
        // replaces it.
        _cardPaymentResponse.postValue(Resource.loading(null))
        makeCardPayment(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    try {
                        val statusCode = it.statusCode
                        // Any status other than STATUS_SUCCESS becomes an error carrying the
                        // response. A null status makes the !! below throw, and the catch turns
                        // that into API_ERROR with no data.
                        if (statusCode == null || statusCode != ApiKeys.STATUS_SUCCESS) {
                            _cardPaymentResponse.postValue(
                                Resource.error(
                                    statusCode!!,
                                    it.statusDescription.toString(),
                                    it
                                )
                            )
                        } else {
                            _cardPaymentResponse.postValue(Resource.success(statusCode, it))
                        }
                    } catch (e: Exception) {
                        _cardPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                e.message.toString(),
                                null
                            )
                        )
                    }
                },
                Consumer {
                    // An InternetException maps to INTERNET_ERROR with a fixed message. Any other
                    // failure maps to API_ERROR with its message, and neither carries data.
                    when (it) {
                        is InternetException -> _cardPaymentResponse.postValue(
                            Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null)
                        )
                        else -> _cardPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                it.message.toString(),
                                null
                            )
                        )
                    }

                }
            ).addTo(compositeDisposable)
    }

    fun hitSecureCardPayment(map: HashMap<String, Any?>) {

    }
}
