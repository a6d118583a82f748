/*
 * Builds the payment requests for the checkout flow, sends them through apiHelper and reports each
 * outcome as a Resource on a LiveData. The companion object holds state shared by every instance:
 * the chosen payment method, a running TotalCost, and cached MIGS and anonymous-pay responses that
 * let later calls skip the network. getUploadBillReq assembles one bill from ZaltevexSdk's launch
 * model and the companion's paymentMethod, and each of the three request methods passes it with
 * its own message code. Each request posts loading first, runs on the io scheduler and observes on
 * the main thread. It then reports a success status as success, and any other status, a handling
 * exception or a network failure as an error.
 */
package com.zaltevex.fawrypay.ui.common

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.models.AnonymousPayResponse
import com.zaltevex.fawrypay.models.BaseRequest
import com.zaltevex.fawrypay.models.Bill
import com.zaltevex.fawrypay.models.BillItems
import com.zaltevex.fawrypay.models.BillUploadRequest
import com.zaltevex.fawrypay.models.BillUploadResponse
import com.zaltevex.fawrypay.models.Cost
import com.zaltevex.fawrypay.models.MigsResponseWrapper
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.TotalCost
import com.zaltevex.fawrypay.models.UserData
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.BaseRepository
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Resource
import java.util.Locale

class FinancialTrxRepository : BaseRepository() {

    /**
     * Holds the subscription started by each request method; each new one is added with +=.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    companion object {

        const val KEY_3DS_AUTHENTICATION = "3DS_AUTHENTICATION"

        // Cached successful anonymous-pay response; once set, anonymousPayRequest replays it
        // instead of calling the API again. It lives in the companion, so all repository instances
        // share it.
        var anonymousPayResponse: AnonymousPayResponse? = null

        //if not null, then no need to make the API request
        var migsResponseWrapper: MigsResponseWrapper? = null
        // Set by addPaymentMethod and copied into each bill by getUploadBillReq at the moment the
        // request is built, so it has to be set before a request for the bill to carry a method.
        var paymentMethod: PaymentMethod? = null
        // Running list of costs, created lazily by addCost and searched by getOrderAmountCost.
        var totalCost: TotalCost? = null
        var anonymousPaymentMigsRequestParam: String? = null

        // Resolves the SDK's payment-method setting to its numeric type and stores the matching
        // method from MerchantRepository in paymentMethod, replacing any earlier one.
        fun addPaymentMethod() {
            val paymentMethodType: Int? =
                ZaltevexSdk.paymentMethods?.let { with(ZaltevexSdk) { it.getType() } }
            // Throws NullPointerException when ZaltevexSdk.paymentMethods is null, because the type
            // lookup is skipped and paymentMethodType stays null.
            paymentMethod = MerchantRepository.getPaymentMethodByType(paymentMethodType!!)
        }

        fun addCost(cost: Cost?) {
            // A TotalCost is made on the first call only, so earlier costs are kept; the cost is
            // only appended when the costs list is non-null.
            if (totalCost == null) totalCost = TotalCost()
            if (cost != null) {
                if (totalCost != null && totalCost!!.getCosts() != null) {
                    totalCost!!.getCosts()!!.add(cost)
                }
            }
        }

        // Keeps a single order-amount entry. If one is already in totalCost, only its value is
        // overwritten in place, so calling this with 100 and then 120 leaves one entry worth 120.
        // Otherwise the whole cost is appended through addCost, which drops it when the costs list
        // is null.
        fun addOrderAmountCost(cost: Cost) {

            val orderAmountCost: Cost? = getOrderAmountCost()
            if (orderAmountCost != null) {
                orderAmountCost.value = cost.value
            } else {
                //order amount not found? simply adding it
                addCost(cost)
            }
        }

        // Returns the first cost whose code contains Cost.ORDER_AMOUNT as a substring, so a code
        // that merely includes it also matches; returns null when totalCost or its list is null or
        // when nothing matches.
        fun getOrderAmountCost(): Cost? {
            var orderAmountCost: Cost? = null

            if (totalCost == null || totalCost?.getCosts() == null)
                return null
            for (c in totalCost!!.getCosts()!!) {
                if (c.code.contains(Cost.ORDER_AMOUNT)) {
                    orderAmountCost = c
                    break
                }
            }
            return orderAmountCost
        }
    }

    /**
     * Carries loading, then success or error, for hitMigsRequest; a cached response is posted
     * directly as success.
     */
    val migsResponseWrapperLive: MutableLiveData<Resource<MigsResponseWrapper>> =
        MutableLiveData()
    val billUploadResponseLive: MutableLiveData<Resource<BillUploadResponse>> = MutableLiveData()

    /**
     * Asks the API for the MIGS payment data, unless a successful response is already cached in
     * the companion, in which case that one is posted at once and no request is made.
     */
    fun hitMigsRequest() {

        if (migsResponseWrapper != null) {
            migsResponseWrapperLive.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, migsResponseWrapper))
            return
        }
        // postValue hands the value to the main thread, so observers may see only the latest when
        // loading and a result arrive close together.
        migsResponseWrapperLive.postValue(Resource.loading(null));
        compositeDisposable +=
            apiHelper.makeMigsRequest(getUploadBillReq("MigsRequest")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    Consumer<MigsResponseWrapper> {

                    // Runs on the main thread because of observeOn; the parameter shadows the
                    // companion field, hence the qualified name on the assignment below.
                    override fun accept(migsResponseWrapper: MigsResponseWrapper) {
                        try {

                            // Only a STATUS_SUCCESS response is cached, so after a failed response
                            // the next call sends the request again.
                            if (migsResponseWrapper.statusCode != null && migsResponseWrapper.statusCode == ApiKeys.STATUS_SUCCESS) {
                                FinancialTrxRepository.migsResponseWrapper = migsResponseWrapper
                                migsResponseWrapperLive.postValue(
                                    Resource.success(
                                        migsResponseWrapper.statusCode ?: 0,
                                        migsResponseWrapper
                                    )
                                )

                            } else {
                                // If statusCode is null here, the !! throws and the catch below
                                // posts API_ERROR with that exception's message instead.
                                migsResponseWrapperLive.postValue(
                                    Resource.error(
                                        migsResponseWrapper.statusCode!!,
                                        migsResponseWrapper.statusDescription.toString(),
                                        migsResponseWrapper
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            migsResponseWrapperLive.postValue(
                                Resource.error(
                                    ApiKeys.API_ERROR,
                                    e.message.toString(),
                                    null
                                )
                            )
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // InternetException is reported with INTERNET_ERROR and fixed text; any
                        // other throwable is reported with API_ERROR and its own message, and a
                        // null message becomes the text "null".
                        if (t is InternetException) {
                            migsResponseWrapperLive.postValue(
                                Resource.error(
                                    ApiKeys.INTERNET_ERROR,
                                    "Check internet",
                                    null
                                )
                            )
                        } else {
                            migsResponseWrapperLive.postValue(
                                Resource.error(
                                    ApiKeys.API_ERROR,
                                    t.message.toString(),
                                    null
                                )
                            )
                        }
                    }
                })
    }

    /**
     * Builds the request shared by all three calls: one BillItems per launch charge item, in the
     * same order. They are wrapped in a Bill with the current paymentMethod, the merchant
     * reference, EGP currency and the total of the charge items, plus sender, receiver and
     * customer contact. The chargeItems !! throws if the launch model or its list is null, and an
     * empty list gives a bill with no items. messageCode is the only part that differs between
     * callers.
     */
    fun getUploadBillReq(messageCode: String): BaseRequest {
        // toString() on a null merchant code gives the text "null", so this argument is never null
        // even when the launch model is missing.
        val uploadBillRequest =
            BillUploadRequest(ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode.toString(),messageCode)

        val billItems = ArrayList<BillItems>()

        for (chargeItem in ZaltevexSdk.zaltevexLaunchModel?.chargeItems!!) {


            billItems.add(
                BillItems(
                    chargeItem.zaltevexItemId,
                    chargeItem.zaltevexItemDescription,
                    chargeItem.zaltevexItemQuantity,
                    chargeItem.zaltevexItemPrice?.let {
                        // The price is passed through ZaltevexUtils.convertArabic before it goes into
                        // the bill item; a null price is left null.
                        ZaltevexUtils.convertArabic(it)
                    },
                    null,
                    null,
                    null,
                    null,
                    chargeItem.zaltevexItemVariantCode,
                    null,
                    null,
                    chargeItem.zaltevexItemImageUrl,
                    chargeItem.zaltevexItemSpecialRequest,
                    chargeItem.zaltevexItemAddons
                )
            )

        }
        val bill = Bill(billItems)
        bill.paymentMethod = paymentMethod
        bill.merchantRefNum = ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
        bill.currencyCode = "EGP"
        // Locale.ENGLISH keeps a dot separator and Latin digits whatever the device locale; a
        // total of 150.5 becomes "150.50" and 99.999 becomes "100.00".
        bill.totalAmount =
            String.format(Locale.ENGLISH, "%.2f", ZaltevexUtils.getTotalOfChargeItems())
        // Unlike the constructor argument above, this assignment keeps a null merchant code null.
        uploadBillRequest.senderCode =
            ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode
        uploadBillRequest.receiverCode = "ZALTEVEX"
        uploadBillRequest.bill = bill
        uploadBillRequest.customerData =
            UserData(
                ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerEmail,
                ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerMobile
            )
        return uploadBillRequest
    }


    /**
     * Uploads the bill with message code "BillUploadRq"; unlike the other two requests it caches
     * nothing, so every call hits the API and posts a fresh loading state.
     */
    fun makeBillUploadRq() {
        billUploadResponseLive.postValue(Resource.loading(null));
        compositeDisposable +=
            apiHelper.makeBillUploadRq(getUploadBillReq("BillUploadRq"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BillUploadResponse> {

                    override fun accept(billUploadResponse: BillUploadResponse) {

                        try {

                            if (billUploadResponse.statusCode != null && billUploadResponse.statusCode == ApiKeys.STATUS_SUCCESS) {

                                billUploadResponseLive.postValue(
                                    Resource.success(
                                        billUploadResponse.statusCode ?: 0,
                                        billUploadResponse
                                    )
                                )

                            } else {
                                billUploadResponseLive.postValue(
                                    Resource.error(
                                        billUploadResponse.statusCode!!,
                                        billUploadResponse.statusDescription.toString(),
                                        billUploadResponse
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            billUploadResponseLive.postValue(
                                Resource.error(
                                    ApiKeys.API_ERROR,
                                    e.message.toString(),
                                    null
                                )
                            )
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        if (t is InternetException) {
                            billUploadResponseLive.postValue(
                                Resource.error(
                                    ApiKeys.INTERNET_ERROR,
                                    "Check internet",
                                    null
                                )
                            )
                        } else {
                            billUploadResponseLive.postValue(
                                Resource.error(
                                    ApiKeys.API_ERROR,
                                    t.message.toString(),
                                    null
                                )
                            )
                        }
                    }
                })
    }

    /**
     * Same flow as hitMigsRequest with message code "AnonymousPay": a cached successful response
     * is replayed, otherwise the request runs and a success is stored in the companion for later
     * calls.
     */
    fun anonymousPayRequest() {

        if (anonymousPayResponse != null) {
            anonymousPayResponseLive.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, anonymousPayResponse))
            return
        }
        anonymousPayResponseLive.postValue(Resource.loading(null));
        compositeDisposable +=
            apiHelper.makeAnonymousPayRequest(getUploadBillReq("AnonymousPay"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<AnonymousPayResponse> {

                    override fun accept(response: AnonymousPayResponse) {

                        try {

                            if (response.statusCode != null && response.statusCode == ApiKeys.STATUS_SUCCESS) {
                                anonymousPayResponse = response
                                anonymousPayResponseLive.postValue(
                                    Resource.success(
                                        response.statusCode ?: 0,
                                        response
                                    )
                                )


                            } else {
                                anonymousPayResponseLive.postValue(
                                    Resource.error(
                                        response.statusCode!!,
                                        response.statusDescription.toString(),
                                        response
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            anonymousPayResponseLive.postValue(
                                Resource.error(
                                    ApiKeys.API_ERROR,
                                    e.message.toString(),
                                    null
                                )
                            )
                        }

                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        if (t is InternetException) {
                            anonymousPayResponseLive.postValue(
                                Resource.error(
                                    ApiKeys.INTERNET_ERROR,
                                    "Check internet",
                                    null
                                )
                            )
                        } else {
                            anonymousPayResponseLive.postValue(
                                Resource.error(
                                    ApiKeys.API_ERROR,
                                    t.message.toString(),
                                    null
                                )
                            )
                        }
                    }
                })
    }

    /**
     * Declared after the methods but initialized with the other properties during construction, so
     * it is ready before any request method runs.
     */
    val anonymousPayResponseLive: MutableLiveData<Resource<AnonymousPayResponse>> =
        MutableLiveData()

}
