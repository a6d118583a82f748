package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * One parameter of a MIGS request, by name and value.
 */
data class MigsParam(
    @SerializedName("code") val code: String? = null,
    @SerializedName("value") val value: String? = null
)
