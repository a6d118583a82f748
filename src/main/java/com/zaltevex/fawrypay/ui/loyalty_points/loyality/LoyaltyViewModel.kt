/*
 * Loads loyalty data for the customer and merchant of the current launch and publishes each result
 * through its own LiveData of Resource. Every loader first posts a loading state, runs its request
 * on the io scheduler, receives the result on the main thread, and posts success or an error. All
 * subscriptions are collected in one CompositeDisposable. Points and vouchers history are paged:
 * each successful page is appended to a retained list and moves that history's page counter
 * forward, so repeated calls read further pages. The merchant number, mobile number and token are
 * read once, when the view model is built.
 */
package com.zaltevex.fawrypay.ui.loyalty_points.loyality

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.di.modules.RepositoriesModule
import com.zaltevex.fawrypay.models.LoyaltyFindVouchersResponse
import com.zaltevex.fawrypay.models.LoyaltyPointsHistoryItem
import com.zaltevex.fawrypay.models.LoyaltyPointsHistoryResponse
import com.zaltevex.fawrypay.models.LoyaltyVouchersHistoryItem
import com.zaltevex.fawrypay.models.LoyaltyVouchersHistoryResponse
import com.zaltevex.fawrypay.models.UserData
import com.zaltevex.fawrypay.models.create_voucher.CreateVoucherResponse
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class LoyaltyViewModel : ViewModel() {

    private val loyaltyRepository = RepositoriesModule.loyalty

    /**
     * Null until the first successful page arrives; after that, later pages are appended to that
     * same list object.
     */
    var pointsHistoryList: ArrayList<LoyaltyPointsHistoryItem>? = null
    var vouchersHistoryList: ArrayList<LoyaltyVouchersHistoryItem>? = null
    /**
     * Read once from the launch model at construction; falls back to an empty string when the
     * launch model, the merchant or customer model, or the field is null.
     */
    val merchantAccNo: String = ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode ?: ""
    val mobileNo: String = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerMobile ?: ""
    val token: String = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken ?: ""


    /**
     * Each LiveData receives a loading Resource, then either success with data or an error with a
     * code and message.
     */
    val loyaltyPointsHistory = MutableLiveData<Resource<ArrayList<LoyaltyPointsHistoryItem>>>()
    val loyaltyVouchersHistory = MutableLiveData<Resource<ArrayList<LoyaltyVouchersHistoryItem>>>()
    val findVouchersProgram = MutableLiveData<Resource<ArrayList<LoyaltyFindVouchersResponse>>>()
    val customerDataByToken = MutableLiveData<Resource<UserData>>()
    val createVoucherResponse = MutableLiveData<Resource<CreateVoucherResponse>>()

    private var compositeDisposable = CompositeDisposable()

    /**
     * Zero-based page indexes sent with the next request. They start at 0 and are incremented only
     * after a page has been appended.
     */
    var pointsHistoryPage = 0
    var vouchersHistoryPage = 0
    /**
     * Hold the total reported by the last successful response: resultCount for points and
     * totalElements for vouchers. Each is null until its first page has loaded.
     */
    var totalPointsItems: Int? = null
    var totalVouchersItems: Int? = null

    fun loadCustomerDataByToken() {
        // postValue may merge values posted in quick succession, so observers are not guaranteed
        // to see the loading state before the result.
        customerDataByToken.postValue(Resource.loading(null))
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
        // both callbacks on the main thread.
        compositeDisposable.add(loyaltyRepository.getCustomerDataByToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<UserData?> {
                    override fun accept(userData: UserData?) {
                        try {
                            if (userData != null) {
                                customerDataByToken.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, userData))
                            } else {
                                customerDataByToken.postValue(Resource.error(ApiKeys.API_ERROR, "Something went wrong", null))
                            }
                        } catch (e: Exception) {
                            customerDataByToken.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        // InternetException gives INTERNET_ERROR with a fixed message. An
                        // HttpException passes its HTTP status as the Resource code, so a 401
                        // response posts code 401. Any other throwable gives API_ERROR. Only this
                        // loader reports the HTTP status; the other loaders post API_ERROR for
                        // HttpException too.
                        if (throwable is InternetException) {
                            customerDataByToken.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                        } else {
                            var code = ApiKeys.API_ERROR
                            if (throwable is HttpException) code = throwable.code()
                            customerDataByToken.postValue(Resource.error(code, throwable.message.toString(), null))
                        }
                    }
                })
        )
    }

    fun loadFindVouchersProgram() {
        findVouchersProgram.postValue(Resource.loading(null))
        // Uses the merchant number and mobile number captured at construction, which may be empty
        // strings.
        compositeDisposable.add(loyaltyRepository.findVouchersProgram(merchantAccNo,mobileNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    try {
                        if (response != null) {
                            findVouchersProgram.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, response))
                        } else {
                            findVouchersProgram.postValue(Resource.error(ApiKeys.API_ERROR, "Something went wrong", null))
                        }
                    } catch (e: Exception) {
                        findVouchersProgram.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                    }
                }, { throwable ->
                    if (throwable is InternetException) {
                        findVouchersProgram.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                    } else {
                        findVouchersProgram.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                    }
                })
        )
    }

    /**
     * The dto is passed to the repository untouched; results and failures are posted to
     * createVoucherResponse.
     */
    fun createVoucher(dto: Any?) {
        createVoucherResponse.postValue(Resource.loading(null))
        compositeDisposable.add(loyaltyRepository.createVoucher(dto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<CreateVoucherResponse?> {
                    override fun accept(response: CreateVoucherResponse?) {
                        try {
                            if (response != null) {
                                createVoucherResponse.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, response))
                            } else {
                                createVoucherResponse.postValue(Resource.error(ApiKeys.API_ERROR, "Something went wrong", null))
                            }
                        } catch (e: Exception) {
                            createVoucherResponse.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        if (throwable is InternetException) {
                            createVoucherResponse.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                        } else {
                            createVoucherResponse.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                        }
                    }
                })
        )
    }


    fun getLoyaltyPoints() {
        loyaltyPointsHistory.postValue(Resource.loading(null))
        // Requests the current pointsHistoryPage with AppConstants.PAGE_SIZE. After two successful
        // calls, the counter is 2 and the list holds pages 0 and 1 in order. Because the page is
        // read when the call starts, two calls started before either finishes ask for the same
        // page and append it twice.
        compositeDisposable.add(loyaltyRepository.getLoyaltyPointsHistory(merchantAccNo, mobileNo, pointsHistoryPage, AppConstants.PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    try {
                        if (response != null) {
                            totalPointsItems = response.resultCount
                            if (pointsHistoryList == null)
                                // If pointsList is null, the !! throws. The catch below turns this
                                // into an error Resource, and the page counter is not advanced.
                                pointsHistoryList = response.pointsList!!
                            else
                                pointsHistoryList!!.addAll(response.pointsList!!)

                            // The same list instance is posted each time, growing with each page,
                            // so observers receive one accumulated list rather than only the new
                            // page.
                            loyaltyPointsHistory.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, pointsHistoryList))
                            // The page counter advances only once its page has arrived, so a
                            // failed page is asked for again on the next call.
                            pointsHistoryPage++
                        } else {
                            loyaltyPointsHistory.postValue(Resource.error(ApiKeys.API_ERROR, "Something went wrong", null))
                        }
                    } catch (e: Exception) {
                        loyaltyPointsHistory.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                    }
                }, { throwable ->
                    if (throwable is InternetException) {
                        loyaltyPointsHistory.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                    } else {
                        loyaltyPointsHistory.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                    }
                })
        )
    }

    /**
     * Mirrors getLoyaltyPoints for vouchers, with its own list, page counter and total.
     */
    fun getLoyaltyVouchers() {
        loyaltyVouchersHistory.postValue(Resource.loading(null))
        compositeDisposable.add(loyaltyRepository.getLoyaltyVouchersHistory(merchantAccNo, mobileNo, vouchersHistoryPage, AppConstants.PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    try {
                        if (response != null) {
                            totalVouchersItems = response.totalElements
                            if (vouchersHistoryList == null)
                                // Assigned without !!, so a null vouchersList on the first page
                                // leaves the list null. The !! when posting below then throws, the
                                // catch posts an error, and the page stays at 0.
                                vouchersHistoryList = response.vouchersList
                            else
                                vouchersHistoryList!!.addAll(response.vouchersList!!)

                            loyaltyVouchersHistory.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, vouchersHistoryList!!))
                            // As with points, the page advances only after its data has been
                            // appended and posted, so a failed page is requested again on the next
                            // call.
                            vouchersHistoryPage++
                        } else {
                            loyaltyVouchersHistory.postValue(Resource.error(ApiKeys.API_ERROR, "Something went wrong", null))
                        }
                    } catch (e: Exception) {
                        loyaltyVouchersHistory.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                    }
                }, { throwable ->
                    if (throwable is InternetException) {
                        loyaltyVouchersHistory.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                    } else {
                        // Unlike loadCustomerDataByToken, an HttpException status is not passed on
                        // here; every non-internet failure posts API_ERROR with the throwable
                        // message.
                        loyaltyVouchersHistory.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                    }
                })
        )
    }
}
