/*
 * Runs the payment network calls and reports each outcome as a Resource on its own
 * SingleLiveEvent, so screens observe results instead of receiving return values. Each hit method
 * and initPayment posts loading, subscribes to an apiHelper request on the io scheduler, and
 * handles the reply on the Android main thread. Replies that carry a statusCode become success
 * when it equals ApiKeys.STATUS_SUCCESS and error otherwise, while thrown exceptions and stream
 * errors become errors with no data. All those subscriptions share one CompositeDisposable that
 * dispose() empties; checkPaymentStatus instead hands its Observable to the caller unsubscribed.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.zaltevex.fawrypay.models.BaseResponse
import com.zaltevex.fawrypay.models.CardPaymentResponse
import com.zaltevex.fawrypay.models.CreatePayRefNoResponse
import com.zaltevex.fawrypay.models.InstallmentPlanModel
import com.zaltevex.fawrypay.models.MWalletPaymentResponse
import com.zaltevex.fawrypay.models.ValuInstalmentPlanResponse
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.BaseRepository
import com.zaltevex.fawrypay.utils.Resource
import com.zaltevex.fawrypay.utils.SingleLiveEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder

class PaymentRepository : BaseRepository() {


    /**
     * Fed only by hitValuPayment: a loading Resource first, then one success or error Resource per
     * call.
     */
    val makeValuPayment = SingleLiveEvent<Resource<BaseResponse>>()
    /**
     * Fed only by hitValuInstalmentPlansApi, in the same loading-then-result order.
     */
    val valuPaymentInstallmentPlanResponse = SingleLiveEvent<Resource<ValuInstalmentPlanResponse>>()

    /**
     * This event and the next are both fed by apiHelper.makeMWalletPayment; which one fires
     * depends only on whether hitMWalletR2PPayment or hitMWalletScanQrPayment made the call, not
     * on the reply.
     */
    val _mWalletR2PPaymentResponse = SingleLiveEvent<Resource<MWalletPaymentResponse>>()
    val _mWalletScanQrPaymentResponse = SingleLiveEvent<Resource<MWalletPaymentResponse>>()
    /**
     * Fed only by hitCardPayment.
     */
    val _cardPaymentResponse = SingleLiveEvent<Resource<CardPaymentResponse>>()

    /**
     * Holds every subscription started by the hit methods and initPayment so that dispose() can
     * cancel them together; nothing in this class reassigns it, so all calls share one container.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * Fed only by hitCreatePayRefNo.
     */
    val _createPayRefNoResponse = SingleLiveEvent<Resource<CreatePayRefNoResponse>>()
    /**
     * Fed only by hitGetInstalments; its success carries the plan list as returned, without any
     * server status check.
     */
    val _getInstalmentsResponse = SingleLiveEvent<Resource<ArrayList<InstallmentPlanModel>>>()
    /**
     * Fed only by initPayment; success carries the String reply, and a reply of any other type
     * leaves loading as the last value.
     */
    val _initPayment = SingleLiveEvent<Resource<String>>()


    /**
     * Takes an account number that has already been URL-encoded by hitGetInstalments; encoding it
     * again here would double-encode it.
     */
    private fun getInstalments(
            accountNumber:String?=null
    ): Observable<ArrayList<InstallmentPlanModel>> {
        // No schedulers are applied here; hitGetInstalments adds them before subscribing.
        return apiHelper.getInstalmentsPlans(accountNumber)
    }

    /**
     * Thin wrapper that, like getInstalments, returns the request without schedulers;
     * hitCardPayment is its only caller in this class.
     */
    private fun makeCardPayment(reqMap: Any?=null): Observable<CardPaymentResponse> {
        return apiHelper.makeCardPayment( reqMap)
    }

    /**
     * Cancels the calls still in flight. The repository is shared (RepositoriesModule), so the
     * container is cleared, not disposed, and later calls still work.
     */
    fun dispose() {
        compositeDisposable.clear()

    }

    /**
     * Unlike the hit methods, this neither posts loading nor subscribes: the caller gets the
     * already scheduled Observable and owns its subscription, so dispose() does not cancel it and
     * no event field is updated.
     */
    fun checkPaymentStatus(reqMap: HashMap<String, Any?>)
            : Observable<MWalletPaymentResponse> {
       return apiHelper.getPaymentStatus(reqMap)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Posts loading, then sends reqMap through makeCardPayment and maps the reply by status code.
     * Example: statusCode equal to STATUS_SUCCESS posts success(statusCode, response); any other
     * non-null code posts error(code, statusDescription text, response), so the screen still
     * receives the full reply alongside the failure.
     */
    fun hitCardPayment(reqMap: HashMap<String, Any?>) {
        _cardPaymentResponse.postValue(Resource.loading(null))
        compositeDisposable += makeCardPayment(reqMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        // A null statusCode that reaches the else branch makes statusCode!! throw,
                        // and the catch below then posts API_ERROR with no data instead of the
                        // reply.
                        when (response.statusCode) {
                            ApiKeys.STATUS_SUCCESS -> {
                                _cardPaymentResponse.postValue(
                                    Resource.success(
                                        response.statusCode ?: 0,
                                        response
                                    )
                                )
                            }
                            else -> {
                                // statusDescription.toString() turns a missing description into
                                // the text "null" rather than throwing.
                                _cardPaymentResponse.postValue(
                                    Resource.error(
                                        response
                                                .statusCode!!, response.statusDescription.toString(), response
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Catches failures raised while building or posting the Resource inside
                        // the success callback, so even a malformed reply ends in an error
                        // Resource on this event.
                        _cardPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR, e.message.toString(),
                                null
                            )
                        )
                    }
                }, {
                    // Network failures are separated from other errors so observers can react to
                    // INTERNET_ERROR; the message is the fixed text "Check internet", not the
                    // exception's own.
                    if (it is InternetException) {
                        _cardPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.INTERNET_ERROR,
                                "Check internet",
                                null
                            )
                        )
                    } else {
                        // it.message.toString() yields "null" when the throwable carries no
                        // message.
                        _cardPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                it.message.toString(),
                                null
                            )
                        )
                    }


                }
            )
    }


    /**
     * Same loading, request and status-mapping flow as hitCardPayment, but it calls
     * apiHelper.createPayRefNo directly instead of through a private wrapper and reports on
     * _createPayRefNoResponse.
     */
    fun hitCreatePayRefNo(reqMap: HashMap<String, Any?>) {
        _createPayRefNoResponse.postValue(Resource.loading(null))
        compositeDisposable += apiHelper.createPayRefNo(reqMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        // Example: a reply whose statusCode equals STATUS_SUCCESS posts success
                        // with the whole CreatePayRefNoResponse; any other non-null code posts
                        // error with that code, the description text and the same response object.
                        when (response.statusCode) {
                            ApiKeys.STATUS_SUCCESS -> {
                                _createPayRefNoResponse.postValue(
                                    Resource.success(
                                        response.statusCode ?: 0,
                                        response
                                    )
                                )
                            }
                            else -> {
                                _createPayRefNoResponse.postValue(
                                    Resource.error(
                                        response
                                                .statusCode!!, response.statusDescription.toString(), response
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Also receives the exception thrown by statusCode!! when a non-success
                        // reply has no code.
                        _createPayRefNoResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR, e.message.toString(),
                                null
                            )
                        )
                    }
                }, {
                    // Only InternetException maps to INTERNET_ERROR; every other stream error,
                    // including server or parsing failures, becomes API_ERROR.
                    if (it is InternetException) {
                        _createPayRefNoResponse.postValue(
                            Resource.error(
                                ApiKeys.INTERNET_ERROR,
                                "Check internet",
                                null
                            )
                        )
                    } else {
                        _createPayRefNoResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                it.message.toString(),
                                null
                            )
                        )
                    }
                }
            )
    }


    /**
     * The account number is URL-encoded before the request, so characters such as spaces or '&'
     * reach the server as %20 or %26. Passing null makes encode throw immediately, before loading
     * is replaced and outside the Rx error handler.
     */
    fun hitGetInstalments(accountNumber: String?) {
        _getInstalmentsResponse.postValue(Resource.loading(null))
        // Example: "12 34&5" is sent as "12+34%265", because URLEncoder form-encodes a space as
        // '+' and '&' as %26.
        val encodedString: String = URLEncoder.encode(accountNumber, "utf-8")

        // getInstalments adds no schedulers, so they are applied here as in the other hit methods.
        compositeDisposable += getInstalments(encodedString)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list ->
                    try {
                        // The list is posted as success with STATUS_SUCCESS as its code; an empty
                        // list is still a success, since neither a status nor the size is checked.
                        _getInstalmentsResponse.postValue(
                                Resource.success(
                                        ApiKeys.STATUS_SUCCESS,
                                        list
                                )
                        )
                    } catch (e: Exception) {
                        // Guards only the posting itself, since no field of the list is read on
                        // this path.
                        _getInstalmentsResponse.postValue(
                                Resource.error(
                                        ApiKeys.API_ERROR, e.message.toString(),
                                        null
                                )
                        )
                    }
                }, {
                    // Errors follow the same split as the other calls: InternetException gives
                    // INTERNET_ERROR with fixed text, anything else gives API_ERROR.
                    if (it is InternetException) {
                        _getInstalmentsResponse.postValue(
                                Resource.error(
                                        ApiKeys.INTERNET_ERROR,
                                        "Check internet",
                                        null
                                )
                        )
                    } else {
                        _getInstalmentsResponse.postValue(
                                Resource.error(
                                        ApiKeys.API_ERROR,
                                        it.message.toString(),
                                        null
                                )
                        )
                    }


                }
            )
    }


    /**
     * Sends reqMap to makeMWalletPayment, the same endpoint hitMWalletScanQrPayment uses; only the
     * event that receives the outcome differs, so any difference between the two flows has to come
     * from the request map.
     */
    fun hitMWalletR2PPayment(reqMap: HashMap<String, Any?>) {
        _mWalletR2PPaymentResponse.postValue(Resource.loading(null))
        compositeDisposable += apiHelper.makeMWalletPayment(reqMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        when (response.statusCode) {
                            ApiKeys.STATUS_SUCCESS -> {
                                _mWalletR2PPaymentResponse.postValue(
                                    Resource.success(
                                        response.statusCode ?: 0,
                                        response
                                    )
                                )
                            }
                            else -> {
                                // Here statusDescription!! must also be non-null: a non-success
                                // reply without a description throws, and the catch then posts
                                // API_ERROR with no response instead of the reply's own code.
                                _mWalletR2PPaymentResponse.postValue(
                                    Resource.error(
                                        response.statusCode!!, response.statusDescription!!.toString(), response
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Receives the failures of both !! checks above, losing the original
                        // response and its status code.
                        _mWalletR2PPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR, e.message.toString(),
                                null
                            )
                        )
                    }
                }, {
                    // Stream errors never reach the try/catch above; they are split here into
                    // INTERNET_ERROR and API_ERROR.
                    if (it is InternetException) {
                        _mWalletR2PPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.INTERNET_ERROR,
                                "Check internet",
                                null
                            )
                        )
                    } else {
                        _mWalletR2PPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                it.message.toString(),
                                null
                            )
                        )
                    }


                }
            )
    }


    /**
     * Posts loading, then reports on _mWalletScanQrPaymentResponse; unlike hitMWalletR2PPayment, a
     * non-success reply with a null description is still passed on as an error carrying the reply,
     * with the text "null".
     */
    fun hitMWalletScanQrPayment(reqMap: HashMap<String, Any?>) {
        _mWalletScanQrPaymentResponse.postValue(Resource.loading(null))
        compositeDisposable += apiHelper.makeMWalletPayment(reqMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        // Example: statusCode STATUS_SUCCESS gives success with the response; any
                        // other non-null code gives error with the code, the description text and
                        // the response.
                        when (response.statusCode) {
                            ApiKeys.STATUS_SUCCESS -> {
                                _mWalletScanQrPaymentResponse.postValue(
                                    Resource.success(
                                        response.statusCode ?: 0,
                                        response
                                    )
                                )
                            }
                            else -> {
                                _mWalletScanQrPaymentResponse.postValue(
                                    Resource.error(
                                        response
                                                .statusCode!!, response.statusDescription.toString(), response
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // A null statusCode on a non-success reply ends here as API_ERROR with no
                        // data.
                        _mWalletScanQrPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR, e.message.toString(),
                                null
                            )
                        )
                    }
                }, {
                    if (it is InternetException) {
                        _mWalletScanQrPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.INTERNET_ERROR,
                                "Check internet",
                                null
                            )
                        )
                    } else {
                        _mWalletScanQrPaymentResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                it.message.toString(),
                                null
                            )
                        )
                    }


                }
            )
    }

    /**
     * Requests plans through makeValuInstalmentPlansApi and posts them on
     * valuPaymentInstallmentPlanResponse, using the same loading and status mapping as the payment
     * calls.
     */
    fun hitValuInstalmentPlansApi(reqMap: HashMap<String, Any?>) {
        valuPaymentInstallmentPlanResponse.postValue(Resource.loading(null))
        compositeDisposable += apiHelper.makeValuInstalmentPlansApi(reqMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        when (response.statusCode) {
                            ApiKeys.STATUS_SUCCESS -> {
                                // This branch is reached only when statusCode matched
                                // STATUS_SUCCESS, so !! is used here where the other methods fall
                                // back to 0.
                                valuPaymentInstallmentPlanResponse.postValue(
                                    Resource.success(
                                        response.statusCode!!,
                                        response
                                    )
                                )
                            }
                            else -> {
                                // The error keeps the full response, so observers can read the
                                // server's plan reply even when it reports failure.
                                valuPaymentInstallmentPlanResponse.postValue(
                                    Resource.error(
                                        response
                                                .statusCode!!, response.statusDescription.toString(), response
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Also receives the failure of statusCode!! when a non-success reply
                        // carries no code.
                        valuPaymentInstallmentPlanResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR, e.message.toString(),
                                null
                            )
                        )
                    }
                }, {
                    // A lost connection gives INTERNET_ERROR with fixed text; other errors give
                    // API_ERROR with the throwable's message.
                    if (it is InternetException) {
                        valuPaymentInstallmentPlanResponse.postValue(
                            Resource.error(
                                ApiKeys.INTERNET_ERROR,
                                "Check internet",
                                null
                            )
                        )
                    } else {
                        valuPaymentInstallmentPlanResponse.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                it.message.toString(),
                                null
                            )
                        )
                    }


                }
            )
    }

    /**
     * Despite its verb-like name, makeValuPayment is the event field declared at the top of the
     * class, not an apiHelper call; this method posts loading on it and then the mapped result of
     * apiHelper.makeValuPayment.
     */
    fun hitValuPayment(reqMap: HashMap<String, Any?>) {
        makeValuPayment.postValue(Resource.loading(null))
        compositeDisposable += apiHelper.makeValuPayment(reqMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        // Example: statusCode STATUS_SUCCESS gives success(statusCode, response);
                        // any other non-null code gives error carrying the description text and
                        // the response.
                        when (response.statusCode) {
                            ApiKeys.STATUS_SUCCESS -> {
                                makeValuPayment.postValue(
                                    Resource.success(
                                        response.statusCode ?: 0,
                                        response
                                    )
                                )
                            }
                            else -> {
                                makeValuPayment.postValue(
                                    Resource.error(
                                        response
                                                .statusCode!!, response.statusDescription.toString(), response
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // A non-success reply with a null statusCode ends here as API_ERROR with
                        // no data.
                        makeValuPayment.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR, e.message.toString(),
                                null
                            )
                        )
                    }
                }, {
                    // Transport failures arrive only through this callback, split into
                    // INTERNET_ERROR and API_ERROR.
                    if (it is InternetException) {
                        makeValuPayment.postValue(
                            Resource.error(
                                ApiKeys.INTERNET_ERROR,
                                "Check internet",
                                null
                            )
                        )
                    } else {
                        makeValuPayment.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                it.message.toString(),
                                null
                            )
                        )
                    }


                }
            )
    }


    /**
     * Unlike the status-checked calls, success here depends only on the reply's runtime type: a
     * String reply is posted as success with STATUS_SUCCESS as its code, and no server status is
     * read.
     */
    fun initPayment(reqMap: HashMap<String, Any?>) {
        _initPayment.postValue(Resource.loading(null))
        compositeDisposable += apiHelper.initPayment(reqMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        // A reply that is not a String matches no branch and nothing is posted, so
                        // the loading Resource stays the last value observers receive.
                        when (response) {
                           is String -> {
                                _initPayment.postValue(
                                    Resource.success(
                                        ApiKeys.STATUS_SUCCESS,
                                        response
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Covers only failures while posting the success Resource, since the reply
                        // itself is not parsed here.
                        _initPayment.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR, e.message.toString(),
                                null
                            )
                        )
                    }
                }, {
                    // Errors from the request follow the same split as the other calls:
                    // InternetException gives INTERNET_ERROR with fixed text, anything else gives
                    // API_ERROR.
                    if (it is InternetException) {
                        _initPayment.postValue(
                            Resource.error(
                                ApiKeys.INTERNET_ERROR,
                                "Check internet",
                                null
                            )
                        )
                    } else {
                        _initPayment.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                it.message.toString(),
                                null
                            )
                        )
                    }


                }
            )
    }

}
