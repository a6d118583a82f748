package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * The MIGS payment server URL and the parameters to post to it (vpc_ReturnURL among them).
 */
data class MigsResponse(
    @SerializedName("migsRequestParams")
    val migsParams: List<MigsParam>? = null,

    @SerializedName("paymentServerURL")
    val paymentServerUrl: String? = null
)
