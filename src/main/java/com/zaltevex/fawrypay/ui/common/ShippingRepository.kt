/*
 * Fetches the shipping lookups and a shipping fee quote. Each is an Rx call that runs on the io
 * scheduler, answers on the main thread and posts a loading, success or error Resource to one of
 * three LiveData fields. The shipping response and the governorate list live in the companion
 * object, so they outlive any one instance, and getShippingInfo answers from that copy once it is
 * set. getAreas and getDistricts attach cities and districts into the cached governorate list and
 * post the whole list again, so they only take effect after getGovernorateList has filled it. A
 * successful shipping info, fee quote or governorate fetch also calls
 * FinancialTrxRepository.addPaymentMethod().
 */
package com.zaltevex.fawrypay.ui.common

import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.Area
import com.zaltevex.fawrypay.models.AreaNewResponse
import com.zaltevex.fawrypay.models.BaseRequest
import com.zaltevex.fawrypay.models.Bill
import com.zaltevex.fawrypay.models.BillItems
import com.zaltevex.fawrypay.models.CalculateShippingFeesRequest
import com.zaltevex.fawrypay.models.CalculateShippingFeesResponse
import com.zaltevex.fawrypay.models.City
import com.zaltevex.fawrypay.models.Cost
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.DistrictResponse
import com.zaltevex.fawrypay.models.Governorate
import com.zaltevex.fawrypay.models.ShippingResponse
import com.zaltevex.fawrypay.models.UserData
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.BaseRepository
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.Resource
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign

class ShippingRepository : BaseRepository() {
    val shippingInfo: MutableLiveData<Resource<ShippingResponse>> = MutableLiveData()
    val shippingCalculationLive: MutableLiveData<Resource<CalculateShippingFeesResponse>> = MutableLiveData()
    /**
     * Carries the outcome of getGovernorateList and also the updated list posted by getAreas and
     * getDistricts; those two post no loading state of their own.
     */
    val getGovernorateLive: MutableLiveData<Resource<List<Governorate>>> = MutableLiveData()

    companion object {
        var shippingResponse: ShippingResponse? = null
        var governorateList: ArrayList<Governorate>? = null
       var selectedDeliveryDataModel: DeliveryDataModel? = null
    }
    /**
     * Needs chargeItems to be set, because the !! throws otherwise. Each charge item is copied
     * field by field into a BillItems. The bill's billItemsCost is passed on as the order amount
     * Cost every time a request is built.
     */
    fun buildShippingFeesRequest(): CalculateShippingFeesRequest {
        var items = ArrayList<BillItems>()
        for (item in ZaltevexSdk.zaltevexLaunchModel?.chargeItems!!) {
            items.add(BillItems(item.zaltevexItemId, item.zaltevexItemDescription,
                item.zaltevexItemQuantity, item.zaltevexItemPrice,
                variantCode = item.zaltevexItemVariantCode, imageUrl = item.zaltevexItemImageUrl,
                specialRequest = item.zaltevexItemSpecialRequest, addons = item.zaltevexItemAddons))
        }

        val bill = Bill(
            items
        )
        // Any exception from recording the cost is dropped, so the fee request is still built and
        // sent.
        try {
            FinancialTrxRepository.addOrderAmountCost(Cost(R.string.cost_order_amount, Cost.ORDER_AMOUNT,bill.billItemsCost))
        } catch (e: Exception) {
        }
        // A missing merchant code turns into the text "null" here through toString, whereas
        // senderCode below receives null itself.
        val request =  CalculateShippingFeesRequest(ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode.toString(),
            "GetShippingFeesRq",
            bill= bill,
            UserData(ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerEmail,ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerMobile))

        request.senderCode = ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode

        request.receiverCode = "ZALTEVEX"

        return request
    }
    /**
     * Unlike clear, dispose leaves the container disposed. Calls in flight are cancelled, and any
     * subscription added afterwards is disposed at once, so this instance cannot fetch again.
     */
    fun dispose() {
        compositeDisposable.dispose()
    }

    /**
     * Lets a caller receive the fetched governorate list directly; getGovernorateList calls it
     * before posting to getGovernorateLive.
     */
    interface GovernorateListCallback {
        fun onGovtFetched(governorates: ArrayList<Governorate>?)
    }

    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * The cache check has no key, so the first successful response serves every later call. The
     * request uses AppConstants.MERCHANT_ID, not the launch merchant code.
     */
    fun getShippingInfo() {
        if (shippingResponse != null) {
            shippingInfo.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, shippingResponse))
        } else {
            // Loading is posted rather than set, so this path does not require the main thread.
            shippingInfo.postValue(Resource.loading(null))
            compositeDisposable.add(
                apiHelper
                    .getShippingInfo(BaseRequest(AppConstants.MERCHANT_ID, "GetGovLookupRq"))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<ShippingResponse> {
                        override fun accept(response: ShippingResponse) {
                            //onNext
                            try {
                                // As in the other handlers, a null status code throws at !! and
                                // ends in the catch's API_ERROR.
                                if (response.statusCode == null || response.statusCode != ApiKeys.STATUS_SUCCESS) {
                                    shippingInfo.postValue(Resource.error(response.statusCode!!, response.statusDescription.toString(), response))
                                } else {
                                    // The response is cached before the success post, so an
                                    // observer reacting to it already finds it in
                                    // shippingResponse.
                                    shippingResponse = response
                                    FinancialTrxRepository.addPaymentMethod()
                                    shippingInfo.postValue(Resource.success(response.statusCode ?: 0, response))

                                }
                            } catch (ex: Exception) {
                                shippingInfo.postValue(Resource.error(ApiKeys.API_ERROR, ex.message.toString(), null))
                            }
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            //onError
                            if (throwable is InternetException) {
                                // InternetException maps to INTERNET_ERROR with fixed text; other
                                // failures map to API_ERROR with the throwable's message, shown as
                                // "null" when it has none. The handlers below follow the same
                                // mapping.
                                shippingInfo.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                            } else {
                                shippingInfo.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                            }
                        }
                    })
            )
        }
    }

    /**
     * Nothing is cached here, and each call builds a new request. Because buildShippingFeesRequest
     * runs while the chain is assembled, its order amount cost is recorded even when the call
     * later fails.
     */
    fun makeShippingCalcReq() {
        shippingCalculationLive.postValue(Resource.loading(null))
        compositeDisposable.add(
            apiHelper
                .makeShippingCalculationReq(buildShippingFeesRequest())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<CalculateShippingFeesResponse> {
                    override fun accept(response: CalculateShippingFeesResponse) {
                        //onNext
                        try {
                            if (response.statusCode == null || response.statusCode != ApiKeys.STATUS_SUCCESS) {
                                shippingCalculationLive.postValue(Resource.error(response.statusCode!!, response.statusDescription.toString(), response))
                            } else {
                                FinancialTrxRepository.addPaymentMethod()
                                shippingCalculationLive.postValue(Resource.success(response.statusCode ?: 0, response))

                            }
                        } catch (ex: Exception) {
                            shippingCalculationLive.postValue(Resource.error(ApiKeys.API_ERROR, ex.message.toString(), null))
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        //onError
                        if (throwable is InternetException) {
                            shippingCalculationLive.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                        } else {
                            shippingCalculationLive.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                        }
                    }
                })
        )
    }

    /**
     * The response has no status code to check, so any list counts as success, an empty one
     * included. The headers ask for English JSON, and beid is passed as it is, null included.
     */
    fun getGovernorateList(callback: GovernorateListCallback? = null) {
        getGovernorateLive.postValue(Resource.loading(null))
        compositeDisposable.add(
            apiHelper
                .getGovernoratesLookup(
                    hashMapOf(
                        "Accept-Language" to "en-gb", "Accept" to "application/json"
                    ), ZaltevexSdk.zaltevexLaunchModel?.beid
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<List<Governorate>> {
                    override fun accept(response: List<Governorate>) {
                        //onNext
                        try {
                            // The cached list is replaced by a copy of this response, so cities
                            // and districts attached to the previous list are not part of it. The
                            // callback runs before the post, and an exception it throws ends in
                            // the catch and posts an error.
                            governorateList = ArrayList(response)
                            callback?.onGovtFetched(governorateList)
                            FinancialTrxRepository.addPaymentMethod()
                            getGovernorateLive.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, response))

                        } catch (ex: Exception) {
                            getGovernorateLive.postValue(Resource.error(ApiKeys.API_ERROR, ex.message.toString(), null))
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        //onError
                        if (throwable is InternetException) {
                            getGovernorateLive.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                        } else {
                            getGovernorateLive.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                        }
                    }
                })
        )
    }

    fun getAreas(governorateId: Int) {
        // A new list is made for every call and filled only inside the subscriber. It becomes the
        // cities of that governorate in governorateList, which is then posted again.
        val cityList =  ArrayList<City>()
        compositeDisposable.add(
            apiHelper
                .getAreas(governorateId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ArrayList<AreaNewResponse>> {
                    override fun accept(response: ArrayList<AreaNewResponse>) {
                        //onNext
                        try {
                            for (i in response) {
                                val city = City()
                                city.id = i.id
                                city.code = i.code
                                city.name = i.nameEn
                                city.namePrimaryLang = i.code
                                city.nameSecondaryLang = i.nameAr
                                cityList.add(city)
                            }
                            // Only the first governorate with this id is updated, and its cities
                            // are replaced, not extended: two areas for governorate 5 leave it
                            // with exactly those two cities. With no cached list or no match
                            // nothing is attached, yet success is still posted.
                            governorateList?.find { it.id == governorateId }?.cities = cityList
                            getGovernorateLive.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, governorateList))
                        } catch (ex: Exception) {
                            getGovernorateLive.postValue(Resource.error(ApiKeys.API_ERROR, ex.message.toString(), null))
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        //onError
                        if (throwable is InternetException) {
                            getGovernorateLive.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                        } else {
                            // A failed area fetch reports on getGovernorateLive with null data, so
                            // observers of the governorate list see it as a list error.
                            getGovernorateLive.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                        }
                    }
                })
        )
    }

    fun getDistricts(cityId: Int) {
        // The districts become the areas of that city in governorateList, which is then posted
        // again.
        val areaList = ArrayList<Area>()
        compositeDisposable.add(
            apiHelper
                .getDistricts(cityId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ArrayList<DistrictResponse>> {
                    override fun accept(response: ArrayList<DistrictResponse>) {
                        //onNext
                        try {
                            for (i in response) {
                                val area  = Area()
                                area.id = i.id
                                area.code = i.code
                                area.name = i.nameEn
                                area.namePrimaryLang = i.nameEn
                                area.nameSecondaryLang = i.nameAr
                                areaList.add(area)
                            }
                            // The cities of all governorates are searched together, with null city
                            // lists read as empty, and only the first city with this id takes the
                            // districts.
                            governorateList?.flatMap { it.cities.orEmpty() }?.find { it.id == cityId }?.areas = areaList
                            // The post carries the whole list rather than the districts, so
                            // observers find them under their city; success is posted even when no
                            // city matched.
                            getGovernorateLive.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, governorateList))
                        } catch (ex: Exception) {
                            getGovernorateLive.postValue(Resource.error(ApiKeys.API_ERROR, ex.message.toString(), null))
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        //onError
                        if (throwable is InternetException) {
                            getGovernorateLive.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                        } else {
                            getGovernorateLive.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                        }
                    }
                })
        )
    }
}
