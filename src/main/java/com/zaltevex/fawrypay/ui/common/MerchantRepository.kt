/*
 * Loads the merchant info for the launch merchant code and publishes each outcome as a loading,
 * success or error Resource on the merchants LiveData. The network call runs on the io scheduler
 * and answers on the main thread, and its subscription is held in a CompositeDisposable that
 * dispose() clears. A successful response is cached in the companion object together with the code
 * it was fetched for. The companion helpers read payment methods from that cache, so they depend
 * on an earlier successful getMerchants; getPaymentMethodByType throws through !! until then.
 */
package com.zaltevex.fawrypay.ui.common

import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.models.BaseRequest
import com.zaltevex.fawrypay.models.MerchantResponse
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.BaseRepository
import com.zaltevex.fawrypay.utils.Resource
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign

class MerchantRepository : BaseRepository() {
    /**
     * Cancels the calls still in flight. The repository is shared (RepositoriesModule), so the
     * container is cleared, not disposed, and the next checkout can fetch again.
     */
    fun dispose() {
        compositeDisposable.clear()
    }
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    val merchants: MutableLiveData<Resource<MerchantResponse?>> = MutableLiveData()

    fun getMerchants() {
        // The cached merchant info is shared through the companion object, so only the first
        // successful call for a merchant goes to the network. Later calls for it post success with
        // code 200 from the cache.
        val merchantCode = ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode
        // A cached entry for a different merchant code falls through to a fresh fetch, so
        // switching merchants does not serve the old response.
        if (merchantInfo != null && merchantInfoCode == merchantCode) {
            merchants.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, merchantInfo))
        } else {
            // Set at once, so a screen that starts observing now doesn't get the last answer.
            merchants.value = Resource.loading(null)
            compositeDisposable.add(
                apiHelper
                    .getMerchants(BaseRequest(ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode!!, "GetMerchantInfoRq"))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<MerchantResponse> {
                        override fun accept(response: MerchantResponse) {
                            //onNext
                            try {
                                // A null status code makes the !! below throw; the catch then
                                // posts API_ERROR with that exception's message instead of the
                                // server's description.
                                if (response.statusCode == null || response.statusCode != ApiKeys.STATUS_SUCCESS) {
                                    merchants.postValue(Resource.error(response.statusCode!!, response.statusDescription.toString(), response))
                                } else {
                                    // The cache and its merchant code are written before the post,
                                    // so an observer that calls the companion helpers on success
                                    // finds the new data.
                                    merchantInfo = response
                                    merchantInfoCode = merchantCode
                                    merchants.postValue(Resource.success(response.statusCode ?: 0, response))

                                }
                            } catch (ex: Exception) {
                                merchants.postValue(Resource.error(ApiKeys.API_ERROR, ex.message.toString(), null))
                            }
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            //onError
                            if (throwable is InternetException) {
                                // InternetException maps to INTERNET_ERROR with fixed text; any
                                // other failure maps to API_ERROR with its message, which reads
                                // "null" when the throwable has none.
                                merchants.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                            } else {
                                merchants.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                            }
                        }
                    })
            )
        }
    }

    companion object {
        var merchantInfo: MerchantResponse? = null
        private var merchantInfoCode: String? = null

        // Removes the disabled methods from the cached merchant info and returns the rest
        fun getValidMerchantPaymentMethods() :MutableList<PaymentMethod>?{
            // Returns null when no merchant info is cached; a cached response whose paymentMethods
            // is null makes the !! below throw.
            var validPaymentOptions: MutableList<PaymentMethod>? = null
            if (merchantInfo != null) {
                validPaymentOptions = merchantInfo?.paymentMethods

               val itr : MutableIterator<PaymentMethod> = validPaymentOptions!!.iterator()

                while (itr.hasNext()) {
                    val item =itr.next()
                    // Only an explicit false removes a method, and a null enable keeps it. Removal
                    // goes through the list taken from paymentMethods, and no copy of it is made
                    // first.
                    if (item.enable == false) {
                        itr.remove()
                    }
                }
            }
            return validPaymentOptions
        }
        /**
         * Goes through getValidMerchantPaymentMethods, so it throws when no merchant info is
         * cached. The loop keeps the last match: with types [1, 2, 1] and type 1 it returns the
         * third entry; with no match it returns null.
         */
        fun getPaymentMethodByType(type: Int) :PaymentMethod?{
            var paymentMethod: PaymentMethod? = null
            val validPaymentMethods = getValidMerchantPaymentMethods()!!

            for (i in 0 until validPaymentMethods.size) {
                if(validPaymentMethods[i].type == type){
                    paymentMethod = validPaymentMethods[i]
                }
            }

            return paymentMethod
        }
    }
}
