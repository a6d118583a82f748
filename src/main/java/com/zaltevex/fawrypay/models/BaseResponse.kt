package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Base class for a web service answer: the status code and its description, which the
 * repositories check (200 is success). Both stay null when the answer omits them.
 */
open class BaseResponse {

    /**
     * Boxed so that a missing status stays null rather than reading as 0.
     */
    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("statusDescription")
    var statusDescription: String? = null
}
