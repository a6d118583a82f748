/*
 * Drives a 3-D Secure WebView screen. URL callbacks either reveal the WebView or, once the
 * process3DsMobile URL is reached, take its response_token query value and send it with the stored
 * SDK token to the use case. The use case runs on the IO scheduler, and its outcome is posted to
 * result on the main thread: either the success value or a Failure wrapping the error. The SDK
 * token must be set before that URL loads, or an empty string is sent.
 */
package com.lannotix.fortpaymentsdk.presentation.threeds

import android.net.Uri
import android.webkit.WebViewClient

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.ThreeDsRequest
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase

import io.reactivex.schedulers.Schedulers

import io.reactivex.Observable

class ThreeDsViewModel(private val useCase: UseCase<ThreeDsRequest, Observable<Result>>) : ViewModel() {

    companion object {
        private const val RESPONSE_TOKEN = "response_token"
    }

    /**
     * Starts as an empty string; a null set later is also sent as an empty string.
     */
    private var sdkToken: String? = ""

    private val _errorHappened = MutableLiveData<Unit>()
    private val _showWebView = MutableLiveData<Unit>()
    private val _result = MutableLiveData<Result>()

    val errorHappened: LiveData<Unit> get() = _errorHappened
    val showWebView: LiveData<Unit> get() = _showWebView
    val result: LiveData<Result> get() = _result

    private fun callCompleteSdkFlow(request: ThreeDsRequest) {
        useCase.execute(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> _result.value = result },
                { throwable: Throwable -> _result.value = Result.Failure(throwable) }
            )
    }

    // WebView error codes (bad URL, host lookup, connect, IO, timeout) that are reported as an error
    fun validateErrorCode(errorCode: Int) {
        // Any other code is ignored and emits nothing.
        when (errorCode) {
            WebViewClient.ERROR_CONNECT, WebViewClient.ERROR_IO, WebViewClient.ERROR_HOST_LOOKUP,
            WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_BAD_URL -> _errorHappened.value = Unit
        }
    }

    fun checkResponseIfExist(url: String) {
        if (url.contains("/FortAPI/sdk/process3DsMobile")) {
            // A missing response_token parameter becomes an empty string rather than skipping the
            // call.
            val responseToken = Uri.parse(url).getQueryParameter(RESPONSE_TOKEN) ?: ""
            callCompleteSdkFlow(ThreeDsRequest(sdkToken ?: "", responseToken))
        }
    }

    fun checkUrlNotContainsThreeDs(url: String) {
        // This is the same path test as checkResponseIfExist, inverted, so exactly one of the two
        // acts for any URL.
        if (!url.contains("/FortAPI/sdk/process3DsMobile")) {
            _showWebView.value = Unit
        }
    }

    fun getSdkToken(): String? {
        return sdkToken
    }

    fun setSdkToken(sdkToken: String?) {
        this.sdkToken = sdkToken
    }
}
