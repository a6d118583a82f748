/*
 * Sends an STC Pay purchase carrying a phone number and OTP, and republishes the use case's
 * results as ResponseState values on a shared flow. purchase builds the request through
 * CreatorHandler and runs the use case on the io scheduler. It observes results on the main
 * thread, then maps each Result inside viewModelScope, because emitting is suspending. Each
 * subscription is added to the composite disposable.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.pay

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.usecase.stc.StcPurchaseUseCase
import com.lannotix.fortpaymentsdk.handlers.CreatorHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class StcPayViewModel(
    private val purchaseUseCase: StcPurchaseUseCase
) : ViewModel() {

    private var disposable: CompositeDisposable = CompositeDisposable()

    /**
     * The flow has no replay or buffer, so anything emitted while no collector is active is
     * dropped; the screen must be collecting before purchase is called.
     */
    private val _purchaseResult = MutableSharedFlow<ResponseState<SdkResponse>>()
    val purchaseResult: SharedFlow<ResponseState<SdkResponse>> = _purchaseResult.asSharedFlow()

    fun isOtpValid(otp: String): Boolean {
        // Only the length is checked, so any four characters pass, for example "12a4", while "123"
        // or "12345" fail.
        return otp.length == 4
    }

    fun purchase(context: Context, fortRequest: FortRequest, mobileNumber: String, otp: String) {
        val sdkRequest = CreatorHandler.createSdkRequest(context, fortRequest).apply {
            requestMap["phone_number"] = mobileNumber
            requestMap["otp"] = otp
            requestMap["command"] = "PURCHASE"
            requestMap["digital_wallet"] = "STCPAY"
            // Runs after the four puts and replaces requestMap with a copy that lacks
            // service_command, whatever CreatorHandler put there.
            requestMap = requestMap.filterNot { it.key in listOf("service_command") }
        }
        purchaseUseCase.execute(sdkRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                viewModelScope.launch {
                    // Every Result is mapped inside a coroutine, because emit suspends and cannot
                    // be called directly from the Rx callback.
                    when (result) {
                        Result.Loading -> _purchaseResult.emit(ResponseState.Loading)
                        is Result.Success -> {
                            // A response that arrived but reports no success is still published as
                            // Failure, not Success.
                            if (result.response.isSuccess) {
                                _purchaseResult.emit(ResponseState.Success(result.response))
                            } else {
                                _purchaseResult.emit(ResponseState.Failure(result.response))
                            }
                        }

                        is Result.Failure -> {
                            // A thrown error is turned into an SdkResponse, so collectors receive
                            // Failure with the same payload type in both failure paths.
                            val response = CreatorHandler.convertThrowableToSdkResponse(
                                context,
                                result.throwable,
                                fortRequest
                            )
                            _purchaseResult.emit(
                                ResponseState.Failure(
                                    response
                                )
                            )
                        }
                    }
                }
            }.addTo(disposable)
    }
}
