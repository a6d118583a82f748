/*
 * Gson model of a loyalty program: an id plus English and Arabic names.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class LoyaltyProgram(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("nameEN")
    val nameEn: String? = null,

    @SerializedName("nameAR")
    val nameAr: String? = null
)
