/*
 * Key/value string pair for Gson; either field may be null.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class CustomProperties(
    @SerializedName("key") var key: String? = null,
    @SerializedName("value") var value: String? = null
)
