package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * The account types a merchant accepts, keyed by account type code; mc is the "MC" card type.
 */
data class AccTypesInfo(
    @SerializedName("MC")
    val mc: Boolean? = null
)
