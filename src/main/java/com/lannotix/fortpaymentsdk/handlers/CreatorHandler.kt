package com.lannotix.fortpaymentsdk.handlers

import android.content.Context
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse

// The context is part of the callers' signature; nothing here needs it.
@Suppress("UNUSED_PARAMETER")
object CreatorHandler {
    /** A new request holding a copy of the merchant's fields; callers add their own keys to it. */
    fun createSdkRequest(context: Context, fortRequest: FortRequest): SdkRequest =
        SdkRequest().apply { requestMap = HashMap(fortRequest.requestMap) }

    /** A failed response for a call that never got an answer: the merchant's fields and the error text. */
    fun convertThrowableToSdkResponse(
        context: Context,
        throwable: Throwable,
        fortRequest: FortRequest
    ): SdkResponse {
        // A copy, so the merchant's request is left unchanged.
        val map = HashMap(fortRequest.requestMap)
        // A throwable without a message gives its toString. No response_code is set, so isSuccess
        // is false.
        map["response_message"] = throwable.message ?: throwable.toString()
        return SdkResponse(map)
    }
}
