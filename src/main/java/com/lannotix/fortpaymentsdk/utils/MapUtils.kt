package com.lannotix.fortpaymentsdk.utils

import com.lannotix.fortpaymentsdk.domain.model.SdkResponse

/**
 * Wraps the map itself; later changes to it show in the response.
 */
object MapUtils {
    /** Wraps a decoded server answer; its keys are the response's keys. */
    fun collectResponseFromHashMap(hashMap: HashMap<String, Any>): SdkResponse = SdkResponse(hashMap)
}
