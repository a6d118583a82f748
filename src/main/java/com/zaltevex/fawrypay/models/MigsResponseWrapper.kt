package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to the MIGS request: the request that the card page must be opened with.
 */
class MigsResponseWrapper : BaseResponse() {

    /**
     * The JSON key migsRequest maps to this field, which is null when the answer omits it.
     */
    @SerializedName("migsRequest")
    var migsResponse: MigsResponse? = null
}
