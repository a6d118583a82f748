/*
 * Fetches the saved card list and deletes cards through apiHelper, publishing each request's
 * progress as Resource values on LiveData that screens observe. Each public method first posts a
 * loading value. It then runs the call on the io scheduler and observes on the main thread. The
 * reply becomes success or error by comparing its statusCode with ApiKeys.STATUS_SUCCESS. Stream
 * failures become INTERNET_ERROR or API_ERROR values instead of being thrown, and all
 * subscriptions share one CompositeDisposable.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag

import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.CompositeDisposable

import com.zaltevex.fawrypay.models.BaseResponse
import com.zaltevex.fawrypay.models.CardsListResponse
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.BaseRepository
import com.zaltevex.fawrypay.utils.Resource
import com.zaltevex.fawrypay.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class CardListRepository: BaseRepository() {

    /**
     * Holds every subscription started here so they can be disposed together; each call adds one,
     * and nothing here removes them.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Both getCardsList and getCardsListUrl post here, so an observer cannot tell which request a
     * value came from.
     */
    val cardsListResponse = MutableLiveData<Resource<CardsListResponse>>()
    /**
     * Only getCardsListUrl posts here, always the same value it posts to cardsListResponse, and
     * always just before it.
     */
    val cardsListResponseForBottomSheet = SingleLiveEvent<Resource<CardsListResponse>>()
    val deleteCardResponse= MutableLiveData<Resource<BaseResponse>>()

    fun getCardsList(merchantCode:String?=null, customerProfileId: String?=null, signature: String?=null) {
        // postValue lets these methods be called from any thread; observers still receive the
        // value on the main thread.
        cardsListResponse.postValue(Resource.loading(null))
        compositeDisposable.add(
            apiHelper.getCardsList(merchantCode, customerProfileId, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<CardsListResponse>
                    { item ->
                        try {
                            // A null status goes to the error branch, where statusCode!! throws;
                            // the catch then posts API_ERROR with the exception message and no
                            // data, e.g. a reply with statusCode=null ends as
                            // Resource.error(API_ERROR, message, null).
                            if (item.statusCode == null || item.statusCode != ApiKeys.STATUS_SUCCESS) {
                                cardsListResponse.postValue(
                                    Resource.error(
                                        item.statusCode!!, item.statusDescription.toString(), item
                                    )
                                )
                            } else {
                                cardsListResponse.postValue(Resource.success(item.statusCode ?: 0, item))

                            }
                        } catch (e: Exception) {
                            // Catches anything thrown while building the Resource, so a malformed
                            // reply is reported on this LiveData rather than escaping the
                            // consumer.
                            cardsListResponse.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                        }
                    }, Consumer { throwable ->
                        if (throwable is InternetException) {
                            // Only InternetException gets its own code; every other failure, HTTP
                            // errors included, becomes API_ERROR with the throwable's message.
                            cardsListResponse.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                        } else {
                            cardsListResponse.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                        }
                    })
        )
    }

    /**
     * Same fetch but from a prebuilt URL, posting every outcome to both LiveData. Unlike
     * getCardsList, it keeps the HTTP status code for HttpException failures.
     */
    fun getCardsListUrl(url:String) {
        cardsListResponse.postValue(Resource.loading(null))
        cardsListResponseForBottomSheet.postValue(Resource.loading(null))
        compositeDisposable.add(
            apiHelper.getCardsList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<CardsListResponse>
                    { item ->
                        try {
                            // status 9950 is reported as success too
                            if (item.statusCode == ApiKeys.STATUS_SUCCESS || item.statusCode == 9950) {
                                // The success Resource always carries ApiKeys.STATUS_SUCCESS as
                                // its code, so a 9950 reply reaches observers as STATUS_SUCCESS
                                // with the original item.
                                cardsListResponseForBottomSheet.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, item))
                                cardsListResponse.postValue(
                                    Resource.success(
                                        ApiKeys.STATUS_SUCCESS, item
                                    )
                                )
                            } else {
                                // A null statusCode lands here because neither comparison matches;
                                // statusCode!! throws before either post, and the catch then posts
                                // API_ERROR to both, so the two stay in step.
                                cardsListResponseForBottomSheet.postValue(Resource.error(item.statusCode!!, item.statusDescription.toString(), item))
                                cardsListResponse.postValue(
                                    Resource.error(
                                        item.statusCode!!, item.statusDescription.toString(), item
                                    )
                                )

                            }
                        } catch (e: Exception) {
                            cardsListResponseForBottomSheet.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                            cardsListResponse.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                        }
                    }, Consumer { throwable ->
                        if (throwable is InternetException) {
                            cardsListResponseForBottomSheet.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                            cardsListResponse.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                        } else if (throwable is HttpException) {
                            // code() is the HTTP status: a 401 response posts Resource.error(401,
                            // message, null) to both LiveData.
                            cardsListResponseForBottomSheet.postValue(Resource.error(throwable.code(), throwable.message.toString(), null))
                            cardsListResponse.postValue(Resource.error(throwable.code(), throwable.message.toString(), null))

                        } else {
                            cardsListResponseForBottomSheet.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                            cardsListResponse.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                        }
                    })
        )
    }

   /**
    * Only deleteCardResponse is updated; cardsListResponse keeps its last list until another fetch
    * runs.
    */
   fun deleteCard(url:String) {
       deleteCardResponse.postValue(Resource.loading(null))
        compositeDisposable.add(
            apiHelper.deleteCard(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<BaseResponse>
                    { item ->
                        try {
                            // Same rule as getCardsList: any status other than STATUS_SUCCESS,
                            // null included, is an error, and a null code ends in the catch as
                            // API_ERROR.
                            if (item.statusCode == null || item.statusCode != ApiKeys.STATUS_SUCCESS) {
                                deleteCardResponse.postValue(
                                    Resource.error(
                                        item.statusCode!!,
                                        item.statusDescription.toString(),
                                        item
                                    )
                                )
                            } else {
                                deleteCardResponse.postValue(
                                    Resource.success(
                                        item.statusCode ?: 0,
                                        item
                                    )
                                )

                            }
                        } catch (e: Exception) {
                            deleteCardResponse.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                        }
                    }, Consumer { throwable ->
                        if (throwable is InternetException) {
                            deleteCardResponse.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                        } else {
                            deleteCardResponse.postValue(Resource.error(ApiKeys.API_ERROR, throwable.message.toString(), null))
                        }
                    })
        )
    }
}
