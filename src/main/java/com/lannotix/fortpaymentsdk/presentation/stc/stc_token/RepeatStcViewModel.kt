/*
 * Runs two STC Pay network calls for a screen and republishes their outcomes as flows of
 * ResponseState. Each public method builds an SDK request from the FortRequest with CreatorHandler
 * and adds its own keys. It then runs the use case's Rx stream on the io scheduler and handles
 * results on the main thread. Every Result is mapped to a ResponseState and emitted from a
 * viewModelScope coroutine into the matching shared flow, so UI code should collect before
 * starting a call. All subscriptions go into one CompositeDisposable that onCleared disposes.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.stc_token

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.usecase.stc.GenerateOtpUseCase
import com.lannotix.fortpaymentsdk.domain.usecase.stc.GetCustomerAccountUseCase
import com.lannotix.fortpaymentsdk.handlers.CreatorHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class RepeatStcViewModel(
    private val getCustomerAccountUseCase: GetCustomerAccountUseCase,
    private val generateOtpUseCase: GenerateOtpUseCase
) : ViewModel() {


    /**
     * Holds every Rx subscription made by this class; disposed in onCleared, so no request
     * outlives the ViewModel.
     */
    private val disposable = CompositeDisposable()


    /**
     * Built with no replay and no buffer, so a state emitted while nothing collects is lost, and
     * emit suspends until active collectors receive it.
     */
    private val _resultGetCustomer = MutableSharedFlow<ResponseState<SdkResponse>>()
    val resultGetCustomer: SharedFlow<ResponseState<SdkResponse>> = _resultGetCustomer.asSharedFlow()

    private val _generateOtpResult = MutableSharedFlow<ResponseState<SdkResponse>>()
    val generateOtpResult: SharedFlow<ResponseState<SdkResponse>> = _generateOtpResult.asSharedFlow()


    /**
     * Each call opens a new subscription, so repeated calls run side by side and their states may
     * interleave on generateOtpResult.
     */
    fun generateOtp(context: Context, fortRequest: FortRequest, mobileNumber: String) {

        val request = CreatorHandler.createSdkRequest(context, fortRequest)
        // Set after the base map is built, so it replaces any phone_number entry that
        // createSdkRequest may have added.
        request.requestMap["phone_number"] = mobileNumber
        generateOtpUseCase.execute(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                viewModelScope.launch {
                    when (result) {
                        is Result.Failure -> {
                            // The throwable is turned into an SdkResponse using the original
                            // request, so collectors always get a response object rather than an
                            // exception.
                            _generateOtpResult.emit(
                                ResponseState.Failure(
                                    CreatorHandler.convertThrowableToSdkResponse(
                                        context, result.throwable, fortRequest = fortRequest
                                    )
                                )
                            )
                        }

                        Result.Loading -> {
                            _generateOtpResult.emit(ResponseState.Loading)
                        }

                        is Result.Success -> {
                            // A reply that arrived but fails isSuccess is still reported as
                            // Failure, carrying the server response itself.
                            if (result.response.isSuccess())
                                _generateOtpResult.emit(ResponseState.Success(result.response))
                            else _generateOtpResult.emit(ResponseState.Failure(result.response))
                        }
                    }
                }
            }.addTo(disposable)
    }

    /**
     * Uses the same pipeline and mapping as generateOtp, but tags the request as a
     * customer-accounts query for the STCPAY wallet and publishes to resultGetCustomer.
     */
    fun getCustomerAccount(context: Context, fortRequest: FortRequest) {

        val request = CreatorHandler.createSdkRequest(context, fortRequest)
        request.requestMap["service_command"] = "GET_CUSTOMER_ACCOUNTS"
        request.requestMap["digital_wallet"] = "STCPAY"
        getCustomerAccountUseCase.execute(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                viewModelScope.launch {
                    when (result) {
                        is Result.Failure -> {

                            _resultGetCustomer.emit(
                                ResponseState.Failure(
                                    CreatorHandler.convertThrowableToSdkResponse(
                                        context, result.throwable, fortRequest = fortRequest
                                    )
                                )
                            )

                        }

                        Result.Loading -> {
                            _resultGetCustomer.emit(ResponseState.Loading)
                        }

                        is Result.Success -> {
                            if (result.response.isSuccess()) _resultGetCustomer.emit(ResponseState.Success(result.response))
                            else _resultGetCustomer.emit(ResponseState.Failure(result.response))
                        }
                    }
                }
            }.addTo(disposable)
    }

    /**
     * Disposing stops any use-case stream still running, and viewModelScope is cancelled by the
     * ViewModel on clear, so no late emission follows.
     */
    override fun onCleared() {
        disposable.dispose()
    }

}
