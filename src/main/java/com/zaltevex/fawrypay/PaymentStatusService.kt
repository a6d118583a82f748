/*
 * Asks the payment repository for an order's status and reports the outcome through the caller's
 * callbacks. The request is built from the order reference number, the returned stream is
 * subscribed to, and the response object is sent to the callback as Gson JSON text. A stream error
 * passes only its message.
 */
package com.zaltevex.fawrypay

import com.zaltevex.fawrypay.di.modules.RepositoriesModule
import com.zaltevex.fawrypay.interfaces.ZaltevexSdkCallbacks
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.google.gson.Gson

class PaymentStatusService {
    fun checkPaymentStatus(orderRefNumber : String, callback: ZaltevexSdkCallbacks) {
        RepositoriesModule.payment.checkPaymentStatus(ZaltevexUtils.getBaseRequestForPaymentVerification(orderRefNumber))
            .subscribe({
                // onFailure when statusCode is missing or not 200, else onSuccess.
                if (it.statusCode == null || it.statusCode != ApiKeys.STATUS_SUCCESS) {
                    callback.onFailure(Gson().toJson(it))
                } else {
                    callback.onSuccess("success", Gson().toJson(it))
                }
            }, {
                // A null message becomes the text "null" through Kotlin's null-safe toString().
                callback.onFailure(it.message.toString())
            })

    }
}
