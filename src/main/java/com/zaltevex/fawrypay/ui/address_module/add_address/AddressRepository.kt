/*
 * Runs the add, edit, list and delete address network calls and reports each outcome through
 * LiveData instead of return values. Each public method builds the same JSON and en-gb headers and
 * a bearer token from the SDK's launch customer model. It then posts a loading state and
 * subscribes to the matching ApiHelper call on the IO scheduler, with results observed on the
 * Android main thread. The success consumer turns the body into a success or error Resource, and
 * the error consumer maps InternetException to INTERNET_ERROR and any other Throwable to
 * API_ERROR. All subscriptions go into one CompositeDisposable held by the repository.
 */
package com.zaltevex.fawrypay.ui.address_module.add_address

import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.CompositeDisposable

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.network.ApiHelper
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.utils.Resource

import io.reactivex.functions.Consumer

import java.net.HttpURLConnection
import java.util.ArrayList

import okhttp3.ResponseBody

/**
 * Callers start a request with one of the four methods and observe the matching LiveData. Calling
 * a method again while an earlier request is still running adds a second subscription, and both
 * results post to the same stream.
 */
class AddressRepository(val apiHelper: ApiHelper) {

    /**
     * Shared by addAddress and editAddress, so one observer receives loading, success and error
     * states from both operations and cannot tell from the value which call produced it.
     */
    val addAddressLive = MutableLiveData<Resource<ShippingAddress>>()
    /**
     * The nullable list type lets loading and error states carry null data. Success always carries
     * a non-null list, which may be empty.
     */
    val getAddressListLive = MutableLiveData<Resource<ArrayList<ShippingAddress>?>>()
    /**
     * Data is the raw body on success and null for loading and error states.
     */
    val deleteAddressLive = MutableLiveData<Resource<ResponseBody?>>()
    /**
     * Collects every subscription started by the four methods, so they can be disposed together.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * baseRequest is typed Any and is passed to apiHelper.addAddress unchanged, with no validation
     * here. A returned address counts as saved only when its id is non-null.
     */
    fun addAddress(baseRequest: Any) {
        // The same two headers are rebuilt in each of the four methods, so changing the language
        // or accept type means editing every copy.
        val headers = hashMapOf(
            "Accept" to "application/json",
            "Accept-Language" to "en-gb"
        )
        // The token is read on each call rather than once per repository, so a token set after
        // construction is picked up. If the launch model, the customer model or the token is null,
        // Kotlin string concatenation produces the text "Bearer null".
        val token =
            "Bearer " + ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken

        // Posted before subscribing so observers can show progress. postValue dispatches
        // asynchronously and delivers only the latest pending value, so a very fast result can
        // replace this loading state before any observer sees it.
        addAddressLive.postValue(Resource.loading(null))
        // subscribeOn moves the network work to the IO scheduler, and observeOn delivers both
        // consumers on the main thread.
        compositeDisposable.add(
            apiHelper.addAddress(baseRequest, token, headers)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    object :
                        Consumer<ShippingAddress> {
                        override fun accept(t: ShippingAddress?) {

                            try {

                                // An address body without an id becomes an API_ERROR that still
                                // carries the body as data. If t itself is null, t!! throws, and
                                // the catch below turns that into an error carrying the
                                // exception's message.
                                when {
                                    t?.id != null -> addAddressLive.postValue(
                                        Resource.success(
                                            HttpURLConnection.HTTP_OK,
                                            t
                                        )
                                    )
                                    else -> addAddressLive.postValue(
                                        Resource.error(
                                            ApiKeys.API_ERROR,
                                            "Something went wrong",
                                            t!!
                                        )
                                    )
                                }

                            } catch (e: Exception) {
                                // e.message.toString() gives the text "null" when the exception
                                // has no message, so the error always has a non-null message
                                // string.
                                addAddressLive.postValue(
                                    Resource.error(
                                        ApiKeys.API_ERROR,
                                        e.message.toString(),
                                        null
                                    )
                                )
                            }
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(e: Throwable?) {
                            // For example, an InternetException yields INTERNET_ERROR with the
                            // fixed text "Check internet". Any other Throwable forwards its own
                            // message, or the text "null" when the message or e itself is null.
                            when (e) {
                                is InternetException -> {
                                    addAddressLive.postValue(
                                        Resource.error(
                                            ApiKeys.INTERNET_ERROR,
                                            "Check internet",
                                            null
                                        )
                                    )
                                }
                                else -> {
                                    addAddressLive.postValue(
                                        Resource.error(
                                            ApiKeys.API_ERROR,
                                            e?.message.toString(),
                                            null
                                        )
                                    )
                                }
                            }
                        }

                    })
        )
    }

    /**
     * Identical to addAddress except that it calls apiHelper.editAddress, and it reports into
     * addAddressLive as well.
     */
    fun editAddress(baseRequest: Any) {
        val headers = hashMapOf(
            "Accept" to "application/json",
            "Accept-Language" to "en-gb"
        )
        val token =
            "Bearer " + ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken

        // A loading state for an edit replaces any earlier add result in addAddressLive.
        addAddressLive.postValue(Resource.loading(null))
        compositeDisposable.add(
            apiHelper.editAddress(baseRequest, token, headers)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    object :
                        Consumer<ShippingAddress> {
                        override fun accept(t: ShippingAddress?) {

                            try {

                                when {
                                    // Same rule as addAddress: an edited address counts as success
                                    // only when it comes back with an id.
                                    t?.id != null -> addAddressLive.postValue(
                                        Resource.success(
                                            HttpURLConnection.HTTP_OK,
                                            t
                                        )
                                    )
                                    else -> addAddressLive.postValue(
                                        Resource.error(
                                            ApiKeys.API_ERROR,
                                            "Something went wrong",
                                            t!!
                                        )
                                    )
                                }

                            } catch (e: Exception) {
                                addAddressLive.postValue(
                                    Resource.error(
                                        ApiKeys.API_ERROR,
                                        e.message.toString(),
                                        null
                                    )
                                )
                            }
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(e: Throwable?) {
                            // Same error mapping as addAddress, posted to addAddressLive.
                            when (e) {
                                is InternetException -> {
                                    addAddressLive.postValue(
                                        Resource.error(
                                            ApiKeys.INTERNET_ERROR,
                                            "Check internet",
                                            null
                                        )
                                    )
                                }
                                else -> {
                                    addAddressLive.postValue(
                                        Resource.error(
                                            ApiKeys.API_ERROR,
                                            e?.message.toString(),
                                            null
                                        )
                                    )
                                }
                            }
                        }

                    })
        )
    }

    /**
     * Sends no request body, only the token and headers. The result goes to its own stream,
     * separate from the add, edit and delete results.
     */
    fun getAddressList() {
        val headers = hashMapOf(
            "Accept" to "application/json",
            "Accept-Language" to "en-gb"
        )
        val token =
            "Bearer " + ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken

        getAddressListLive.postValue(Resource.loading(null))
        compositeDisposable.add(
            apiHelper.getAddressList(token, headers)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    object :
                        Consumer<ArrayList<ShippingAddress>> {
                        override fun accept(t: ArrayList<ShippingAddress>?) {

                            try {

                                when {
                                    // Any non-null list is success, including an empty one, so
                                    // observers must handle zero addresses themselves. A null list
                                    // becomes an API_ERROR with null data.
                                    t != null -> getAddressListLive.postValue(
                                        Resource.success(
                                            HttpURLConnection.HTTP_OK,
                                            t
                                        )
                                    )
                                    else -> getAddressListLive.postValue(
                                        Resource.error(
                                            ApiKeys.API_ERROR,
                                            "Something went wrong",
                                            null
                                        )
                                    )
                                }

                            } catch (e: Exception) {
                                getAddressListLive.postValue(
                                    Resource.error(
                                        ApiKeys.API_ERROR,
                                        e.message.toString(),
                                        null
                                    )
                                )
                            }
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(e: Throwable?) {
                            // Network failures become INTERNET_ERROR. Every other failure keeps
                            // its message under API_ERROR, with empty list data.
                            when (e) {
                                is InternetException -> {
                                    getAddressListLive.postValue(
                                        Resource.error(
                                            ApiKeys.INTERNET_ERROR,
                                            "Check internet",
                                            null
                                        )
                                    )
                                }
                                else -> {
                                    getAddressListLive.postValue(
                                        Resource.error(
                                            ApiKeys.API_ERROR,
                                            e?.message.toString(),
                                            null
                                        )
                                    )
                                }
                            }
                        }

                    })
        )
    }

    /**
     * The success payload is the raw response body (ResponseBody). It is not parsed here, and any non-null
     * body counts as success.
     */
    fun deleteAddress(id: Int) {
        val headers = hashMapOf(
            "Accept" to "application/json",
            "Accept-Language" to "en-gb"
        )
        val token =
            "Bearer " + ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken

        // Delete reports on its own stream, so a delete in progress leaves the list and add/edit
        // states untouched. Refreshing the list after a delete takes a separate getAddressList
        // call.
        deleteAddressLive.postValue(Resource.loading(null))
        // The id is passed after the token and headers, following the parameter order of
        // apiHelper.deleteAddress.
        compositeDisposable.add(
            apiHelper.deleteAddress(token, headers, id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    object :
                        Consumer<ResponseBody?> {
                        override fun accept(t: ResponseBody?) {

                            try {

                                when {
                                    t != null -> deleteAddressLive.postValue(
                                        Resource.success(
                                            HttpURLConnection.HTTP_OK,
                                            t
                                        )
                                    )
                                    else -> deleteAddressLive.postValue(
                                        Resource.error(
                                            ApiKeys.API_ERROR,
                                            "Something went wrong",
                                            null
                                        )
                                    )
                                }

                            } catch (e: Exception) {
                                deleteAddressLive.postValue(
                                    Resource.error(
                                        ApiKeys.API_ERROR,
                                        e.message.toString(),
                                        null
                                    )
                                )
                            }
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(e: Throwable?) {
                            // Same mapping as the other methods: InternetException gives
                            // INTERNET_ERROR, and anything else gives API_ERROR with its message.
                            when (e) {
                                is InternetException -> {
                                    deleteAddressLive.postValue(
                                        Resource.error(
                                            ApiKeys.INTERNET_ERROR,
                                            "Check internet",
                                            null
                                        )
                                    )
                                }
                                else -> {
                                    deleteAddressLive.postValue(
                                        Resource.error(
                                            ApiKeys.API_ERROR,
                                            e?.message.toString(),
                                            null
                                        )
                                    )
                                }
                            }
                        }

                    })
        )
    }
}
