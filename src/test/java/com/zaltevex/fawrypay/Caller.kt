/*
 * Plays a caller of the SDK's public calls: each callback appends a line to reported in the order
 * it arrives, so tests can compare exact sequences. onPreLaunch calls onContinue at once, so a
 * launch never waits on the caller. The launch model carries the companion's customer code,
 * merchant code and secret code.
 */
package com.zaltevex.fawrypay

import com.zaltevex.fawrypay.interfaces.ZaltevexPreLaunch
import com.zaltevex.fawrypay.interfaces.ZaltevexSdkCallbacks
import com.zaltevex.fawrypay.models.LaunchCustomerModel
import com.zaltevex.fawrypay.models.LaunchMerchantModel
import com.zaltevex.fawrypay.models.ZaltevexLaunchModel

/** A caller of the SDK's public calls: its customer and merchant, and what its callback was told, in order. */
class Caller : ZaltevexSdkCallbacks {
    val reported = mutableListOf<String>()
    val model = ZaltevexLaunchModel(
        LaunchCustomerModel("Mona Adel", "01012345678", CUSTOMER, "mona@example.com"),
        LaunchMerchantModel(MERCHANT, secretCode = SECRET)
    )

    override fun onInit() { reported += "onInit" }
    override fun onPreLaunch(launch: ZaltevexPreLaunch) = launch.onContinue()
    override fun onSuccess(message: String, data: Any?) { reported += "onSuccess $message $data" }
    override fun onFailure(message: String) { reported += "onFailure $message" }
    override fun onPaymentCompleted(message: String, data: Any?) { reported += "onPaymentCompleted $message $data" }

    companion object {
        const val MERCHANT = "M-1001"
        const val CUSTOMER = "C-7"
        const val SECRET = "s3cret"
    }
}
