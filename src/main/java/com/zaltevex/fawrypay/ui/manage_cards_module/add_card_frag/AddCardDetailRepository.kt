/*
 * Sends an add-card request off the main thread and reports loading, success or error through one
 * single-fire live event. addCard posts loading first, then runs the API call on the io scheduler
 * and handles the result on the main thread. A reply counts as success only with the success
 * status code. Failures are split into internet and other errors. The view model posts its own
 * validation errors into this same event, which it obtains through getAddCardDetailLive.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.add_card_frag

import com.zaltevex.fawrypay.models.AddCardDetailResponse
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.BaseRepository
import com.zaltevex.fawrypay.utils.Resource
import com.zaltevex.fawrypay.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class AddCardDetailRepository : BaseRepository() {
	private var compositeDisposable: CompositeDisposable = CompositeDisposable()
	private val addCardDetailLive: SingleLiveEvent<Resource<AddCardDetailResponse>> =
		SingleLiveEvent()

	fun getAddCardDetailLive() = addCardDetailLive

	fun addCard(map: HashMap<String, Any?>) {
		// Loading is posted before the call, so observers see it ahead of any result.
		addCardDetailLive.postValue(Resource.loading(null))
		val disposable = apiHelper.addCardDetail(map)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				try {
					// Any other status code goes to the error branch. A null code makes the
					// non-null assertion there throw, and the catch below reports that as
					// API_ERROR with the exception's message.
					if (it.statusCode != null && it.statusCode == ApiKeys.STATUS_SUCCESS) {
						addCardDetailLive.postValue(Resource.success(it.statusCode ?: 0, it))
					} else {
						addCardDetailLive.postValue(
							Resource.error(
								it.statusCode!!, it.statusDescription.toString(),
								it
							)
						)
					}
				} catch (e: Exception) {
					addCardDetailLive.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
				}

			}, {
				// InternetException maps to INTERNET_ERROR with fixed text. Any other throwable
				// maps to API_ERROR with its message.
				if (it is InternetException) {
					addCardDetailLive.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
				} else
					addCardDetailLive.postValue(Resource.error(ApiKeys.API_ERROR, it.message.toString(), null))
			})
		// The subscription is kept here so it can be disposed together with the others.
		compositeDisposable += disposable
	}
}
