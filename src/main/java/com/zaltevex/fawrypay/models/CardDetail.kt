package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * A saved card, known by its token. brand is matched by substring ("MasterCard", "Visa Card",
 * "Beanos Card"), so it defaults to the empty string rather than null.
 */
data class CardDetail(
    @SerializedName("token")
    var token: String? = null,

    @SerializedName("lastFourDigits")
    var lastFourDigits: String? = null,

    @SerializedName("creationDate")
    var creationDate: Long? = null,

    @SerializedName("brand")
    var brand: String = ""
)
