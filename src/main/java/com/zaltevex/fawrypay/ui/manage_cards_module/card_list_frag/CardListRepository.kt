package com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag

import androidx.lifecycle.w_2

import c7.a_2

import com.zaltevex.fawrypay.models.BaseResponse
import com.zaltevex.fawrypay.models.CardsListResponse
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.BaseRepository
import com.zaltevex.fawrypay.utils.Resource
import com.zaltevex.fawrypay.utils.SingleLiveEvent

import e7.d_2

import retrofit2.HttpException

class CardListRepository: BaseRepository() {

    private var compositeDisposable = a_2()
    val cardsListResponse = w_2<Resource<CardsListResponse>>()
    val cardsListResponseForBottomSheet = SingleLiveEvent<Resource<CardsListResponse>>()
    val deleteCardResponse= w_2<Resource<BaseResponse>>()

    fun getCardsList(merchantCode:String?=null, customerProfileId: String?=null, signature: String?=null) {
        cardsListResponse.postValue(Resource.loading(null))
        compositeDisposable.b(
            apiHelper.getCardsList(merchantCode, customerProfileId, signature)
                .i(m7.a_2.b())
                .f(b7.a_2.a())
                .g(
                    d_2<CardsListResponse>
                    { item ->
                        try {
                            if (item.statusCode == null || item.statusCode != 200) {
                                cardsListResponse.postValue(
                                    Resource.error(
                                        item.statusCode!!, item.statusDescription.toString(), item
                                    )
                                )
                            } else {
                                cardsListResponse.postValue(Resource.success(item.statusCode ?: 0, item))

                            }
                        } catch (e: Exception) {
                            cardsListResponse.postValue(Resource.error(112, e.message.toString(), null))
                        }
                    }, d_2 { throwable ->
                        if (throwable is InternetException) {
                            cardsListResponse.postValue(Resource.error(113, "Check internet", null))
                        } else {
                            cardsListResponse.postValue(Resource.error(112, throwable.message.toString(), null))
                        }
                    })
        )
    }

    fun getCardsListUrl(url:String) {
        cardsListResponse.postValue(Resource.loading(null))
        cardsListResponseForBottomSheet.postValue(Resource.loading(null))
        compositeDisposable.b(
            apiHelper.getCardsList(url)
                .i(m7.a_2.b())
                .f(b7.a_2.a())
                .g(
                    d_2<CardsListResponse>
                    { item ->
                        try {
                            // status 9950 is reported as success too
                            if (item.statusCode == 200 || item.statusCode == 9950) {
                                cardsListResponseForBottomSheet.postValue(Resource.success(200, item))
                                cardsListResponse.postValue(
                                    Resource.success(
                                        200, item
                                    )
                                )
                            } else {
                                cardsListResponseForBottomSheet.postValue(Resource.error(item.statusCode!!, item.statusDescription.toString(), item))
                                cardsListResponse.postValue(
                                    Resource.error(
                                        item.statusCode!!, item.statusDescription.toString(), item
                                    )
                                )

                            }
                        } catch (e: Exception) {
                            cardsListResponseForBottomSheet.postValue(Resource.error(112, e.message.toString(), null))
                            cardsListResponse.postValue(Resource.error(112, e.message.toString(), null))
                        }
                    }, d_2 { throwable ->
                        if (throwable is InternetException) {
                            cardsListResponseForBottomSheet.postValue(Resource.error(113, "Check internet", null))
                            cardsListResponse.postValue(Resource.error(113, "Check internet", null))
                        } else if (throwable is HttpException) {
                            cardsListResponseForBottomSheet.postValue(Resource.error(throwable.a(), throwable.message.toString(), null))
                            cardsListResponse.postValue(Resource.error(throwable.a(), throwable.message.toString(), null))

                        } else {
                            cardsListResponseForBottomSheet.postValue(Resource.error(112, throwable.message.toString(), null))
                            cardsListResponse.postValue(Resource.error(112, throwable.message.toString(), null))
                        }
                    })
        )
    }

   fun deleteCard(url:String) {
       deleteCardResponse.postValue(Resource.loading(null))
        compositeDisposable.b(
            apiHelper.deleteCard(url)
                .i(m7.a_2.b())
                .f(b7.a_2.a())
                .g(
                    d_2<BaseResponse>
                    { item ->
                        try {
                            if (item.statusCode == null || item.statusCode != 200) {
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
                            deleteCardResponse.postValue(Resource.error(112, e.message.toString(), null))
                        }
                    }, d_2 { throwable ->
                        if (throwable is InternetException) {
                            deleteCardResponse.postValue(Resource.error(113, "Check internet", null))
                        } else {
                            deleteCardResponse.postValue(Resource.error(112, throwable.message.toString(), null))
                        }
                    })
        )
    }
}
