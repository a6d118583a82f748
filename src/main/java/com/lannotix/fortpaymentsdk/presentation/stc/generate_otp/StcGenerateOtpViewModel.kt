/*
 * Handles the STC Pay OTP request step. It checks a mobile number against a regex and publishes
 * the outcome. Separately, it builds a filtered request carrying that number and sends it through
 * the generate-OTP use case. The use case stream runs on the IO scheduler and is observed on the
 * main thread; each Result is mapped to a ResponseState and emitted on a shared flow. Validation
 * and the OTP call are independent, so a caller must call validateMobileNumber before generateOtp
 * to keep non-matching numbers out.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.generate_otp

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import com.lannotix.fortpaymentsdk.constants.Constants
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.usecase.stc.GenerateOtpUseCase
import com.lannotix.fortpaymentsdk.handlers.CreatorHandler
import com.zaltevex.fawrypay.utils.SingleLiveEvent

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class StcGenerateOtpViewModel(private val generateOtpUseCase: GenerateOtpUseCase) :
    ViewModel() {
    private val disposable = CompositeDisposable()

    private val _validateMobileNumberResult = SingleLiveEvent<Boolean>()
    val validateMobileNumberResult: LiveData<Boolean> = _validateMobileNumberResult

    private val _generateOtpResult = MutableSharedFlow<ResponseState<SdkResponse>>()
    val generateOtpResult: SharedFlow<ResponseState<SdkResponse>> = _generateOtpResult.asSharedFlow()

    fun validateMobileNumber(mobileNumber: String): Boolean {
        // Regex.matches requires the whole string to match, so a valid number with extra leading
        // or trailing characters gives false.
        val result = Constants.EXTRAS.SAUDI_NUMBERS_REGEX.matches(mobileNumber)
        _validateMobileNumberResult.postValue(result)
        return result
    }

    fun generateOtp(context: Context, fortRequest: FortRequest, mobileNumber: String) {
        val sdkRequest = CreatorHandler.createSdkRequest(context, fortRequest)
        // These three entries are set after the request is created, so they replace any values
        // already stored under the same keys.
        sdkRequest.requestMap["phone_number"] = mobileNumber
        sdkRequest.requestMap["service_command"] = "GENERATE_OTP"
        sdkRequest.requestMap["digital_wallet"] = "STCPAY"

        val keys = listOf(
            "service_command",
            "digital_wallet",
            "phone_number",
            "merchant_reference",
            "amount",
            "currency",
            "language",
            "sdk_token"
        )

        // Only the keys above are sent with the OTP request
        val apiRequestMap: MutableMap<String, Any> = mutableMapOf()
        // Keys outside the list are dropped whatever their value, and a listed key that is absent
        // from the source map stays absent.
        sdkRequest.requestMap.forEach { (key: String, value: Any) ->
            if (keys.contains(key)) {
                apiRequestMap[key] = value
            }
        }
        sdkRequest.requestMap = apiRequestMap

        disposable.add(generateOtpUseCase.execute(sdkRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                viewModelScope.launch {
                    when (result) {
                        is Result.Failure -> {
                            val resp = CreatorHandler.convertThrowableToSdkResponse(
                                context,
                                result.throwable,
                                fortRequest
                            )
                            _generateOtpResult.emit(ResponseState.Failure(resp))
                        }
                        Result.Loading -> {
                            _generateOtpResult.emit(ResponseState.Loading)

                        }
                        is Result.Success -> {
                            // A response that arrives but is not marked successful is reported as
                            // a Failure carrying that same response, not one converted from a
                            // throwable.
                            if (result.response.isSuccess) {
                                _generateOtpResult.emit(ResponseState.Success(result.response))
                            } else {
                                _generateOtpResult.emit(ResponseState.Failure(result.response))
                            }
                        }
                    }
                }
            })
    }
}
