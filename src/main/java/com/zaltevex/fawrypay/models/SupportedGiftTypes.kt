/*
 * Gson-parsed gift type record whose four fields are all required, non-null constructor
 * parameters, unlike the nullable status models.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class SupportedGiftTypes(
    @SerializedName("id") val id: Int,
    @SerializedName("code") val code: String,
    @SerializedName("nameAR") val nameAr: String,
    @SerializedName("nameEN") val nameEn: String,
)
