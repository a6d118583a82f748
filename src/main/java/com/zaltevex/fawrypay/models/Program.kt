/*
 * Gson-mapped program with English and Arabic names, a minimum offer, a nested `ProgramType` and a
 * partial flag; every field is nullable and defaults to null.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class Program(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("code")
    val code: String? = null,

    @SerializedName("nameEN")
    val nameEn: String? = null,

    @SerializedName("nameAR")
    val nameAr: String? = null,

    @SerializedName("minOffer")
    val minOffer: Double? = null,

    @SerializedName("programType")
    val programType: ProgramType? = null,

    @SerializedName("partial")
    val partial: Boolean? = null,
)
