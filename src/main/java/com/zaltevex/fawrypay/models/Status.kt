/*
 * Gson-parsed status record; every field is nullable with a null default, so JSON keys absent from
 * the response stay null.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class Status(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("nameAR") val nameAr: String? = null,
    @SerializedName("nameEN") val nameEn: String? = null
)
