/*
 * Fetches the saved address list and the courier list through RxJava calls and publishes each
 * outcome as a Resource on its own LiveData. Each fetch posts a loading state first, then either a
 * success with HTTP_OK or an error carrying a code and a message. The calls run on the io
 * scheduler and deliver on the main thread, and their subscriptions are collected in
 * compositeDisposable. Callers observe the LiveData returned by the two getters and then start a
 * fetch.
 */
package com.zaltevex.fawrypay.ui.address_module.saved_addresses

import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.CompositeDisposable

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.BaseRepository
import com.zaltevex.fawrypay.utils.Resource

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import retrofit2.HttpException

import java.net.HttpURLConnection

class SavedAddressesRepository : BaseRepository() {
    private val getAddressListLive = MutableLiveData<Resource<ArrayList<ShippingAddress>>>()
    private val getCourierListLive = MutableLiveData<Resource<ArrayList<CourierResponse>>>()

    /**
     * Every subscription made by both fetch methods is added here.
     */
    private var compositeDisposable = CompositeDisposable()

    fun fetchAddresses() {
        val headers = hashMapOf(
            "Accept" to "application/json",
            "Accept-Language" to "en-gb",
        )
        // The customer token is read from the SDK's launch model each time, so the call uses
        // whatever token is current when it starts.
        val token = "Bearer ${ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken}"
        // Loading is posted before subscribing, so observers see it before any result or error.
        getAddressListLive.postValue(Resource.loading(null))
        compositeDisposable.add(
            getApiHelper().getAddressList(token, headers)
                .subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({ addressList: ArrayList<ShippingAddress>? ->
                    try {
                        // A null list body is reported as a generic API error instead of a
                        // success.
                        addressList?.let {
                            getAddressListLive.postValue(
                                Resource.success(
                                    HttpURLConnection.HTTP_OK,
                                    addressList
                                )
                            )
                        } ?: getAddressListLive.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                message = "Something went wrong",
                                null
                            )
                        )
                    } catch (e: Exception) {
                        // Any exception thrown while posting the result becomes an API error
                        // carrying the exception message.
                        getAddressListLive.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                message = e.message.toString(),
                                null
                            )
                        )
                    }
                }) { throwable: Throwable ->
                    if (throwable is InternetException) {
                        // A missing connection gets its own INTERNET_ERROR code so the UI can tell
                        // it apart from server failures.
                        getAddressListLive.postValue(
                            Resource.error(
                                ApiKeys.INTERNET_ERROR,
                                message = "Check internet",
                                null
                            )
                        )
                    } else if (throwable is HttpException) {
                        // For HTTP failures the status code itself becomes the Resource code, so a
                        // 404 response reaches observers as error code 404.
                        getAddressListLive.postValue(
                            Resource.error(
                                throwable.code(),
                                message = throwable.message.toString(),
                                null
                            )
                        )
                    } else {
                        getAddressListLive.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                message = throwable.message.toString(),
                                null
                            )
                        )
                    }
                }
        )
    }

    /**
     * The request body is passed on unchanged, and unlike fetchAddresses this call sends no bearer
     * token.
     */
    fun getCourier(postRequestBody: HashMap<String, Any>) {
        val headers = hashMapOf(
            "Accept" to "application/json",
            "Accept-Language" to "en-gb",
        )
        // Loading is posted first, as in fetchAddresses, so observers can show progress before the
        // result.
        getCourierListLive.postValue(Resource.loading(null))
        compositeDisposable.add(
            getApiHelper().getCourier(postRequestBody)
                .subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({ couriers: ArrayList<CourierResponse>? ->
                    try {
                        couriers?.let {
                            getCourierListLive.postValue(
                                Resource.success(
                                    HttpURLConnection.HTTP_OK,
                                    couriers
                                )
                            )
                        } ?: getCourierListLive.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                message = "Something went wrong",
                                null
                            )
                        )
                    } catch (e: Exception) {
                        getCourierListLive.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                message = e.message.toString(),
                                null
                            )
                        )
                    }
                }) { throwable: Throwable ->
                    if (throwable is InternetException) {
                        getCourierListLive.postValue(
                            Resource.error(
                                ApiKeys.INTERNET_ERROR,
                                message = "Check internet",
                                null
                            )
                        )
                    } else {
                        // With no HttpException branch here, HTTP failures fall through to
                        // API_ERROR and only their message tells them apart.
                        getCourierListLive.postValue(
                            Resource.error(
                                ApiKeys.API_ERROR,
                                message = throwable.message.toString(),
                                null
                            )
                        )
                    }
                }
        )
    }

    /**
     * Returns the same mutable instance that fetchAddresses posts into, so observers attached once
     * see every later fetch.
     */
    fun getAddressListLiveData(): MutableLiveData<Resource<ArrayList<ShippingAddress>>> {
        return getAddressListLive
    }

    fun getCourierListLiveData(): MutableLiveData<Resource<ArrayList<CourierResponse>>> {
        return getCourierListLive
    }
}
