/*
 * Gson-mapped type nested inside `Program`, holding English and Arabic names, its supported gift
 * types and a generate flag; every field defaults to null.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class ProgramType(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("nameEN")
    val nameEn: String? = null,

    @SerializedName("nameAR")
    val nameAr: String? = null,

    @SerializedName("code")
    val code: String? = null,

    @SerializedName("supportedGiftTypes")
    val supportedGiftTypes: List<SupportedGiftTypes>? = null,

    @SerializedName("generate")
    val generate: Boolean? = null
)
