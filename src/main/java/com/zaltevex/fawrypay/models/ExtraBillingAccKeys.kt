/*
 * Code/value string pair for Gson; both fields default to null.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class ExtraBillingAccKeys(
    @SerializedName("code") var code: String? = null,
    @SerializedName("value") var value: String? = null
)
