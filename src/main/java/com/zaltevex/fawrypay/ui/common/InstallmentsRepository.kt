/*
 * Fetches the installment plans for the launching merchant and publishes them through
 * installmentPlanModelLive. getInstallmentPlans posts loading and sends the request on the io
 * scheduler, with the merchant code as the accountNumber query parameter. It observes the result
 * on the main thread, where a list becomes success and a failure becomes an error.
 */
package com.zaltevex.fawrypay.ui.common

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.models.InstallmentPlanModel
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.BaseRepository
import com.zaltevex.fawrypay.utils.Resource

class InstallmentsRepository : BaseRepository() {

    /**
     * Collects the subscription made by each getInstallmentPlans call.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * The loading state, then the loaded plans or the error of getInstallmentPlans.
     */
    val installmentPlanModelLive: MutableLiveData<Resource<List<InstallmentPlanModel>>> =
        MutableLiveData()

    /**
     * Each call starts a new request and adds another subscription; nothing is cached, so repeated
     * calls repeat the network call.
     */
    fun getInstallmentPlans() {

        val headers: HashMap<String, String> = hashMapOf("Accept" to "application/json")
        // A null launch model or merchant code is sent as the text "null", since toString() is
        // applied to the nullable chain.
        val queryParams: HashMap<String, String> =
            hashMapOf("accountNumber" to ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode.toString())

        installmentPlanModelLive.postValue(Resource.loading(null))

        compositeDisposable +=
            apiHelper.makeInstallmentPlansRequest(headers, queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<List<InstallmentPlanModel>> {

                    // Any list, including an empty one, is posted as success with STATUS_SUCCESS;
                    // the response carries no status to check.
                    override fun accept(response: List<InstallmentPlanModel>) {

                        try {

                            installmentPlanModelLive.postValue(
                                Resource.success(
                                    ApiKeys.STATUS_SUCCESS,
                                    response
                                )
                            )
                        } catch (e: Exception) {
                            installmentPlanModelLive.postValue(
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
                        // InternetException maps to INTERNET_ERROR with fixed text; any other
                        // throwable maps to API_ERROR with its message, where a null message
                        // becomes "null".
                        if (t is InternetException) {
                            installmentPlanModelLive.postValue(
                                Resource.error(
                                    ApiKeys.INTERNET_ERROR,
                                    "Check internet",
                                    null
                                )
                            )
                        } else {
                            installmentPlanModelLive.postValue(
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


}
