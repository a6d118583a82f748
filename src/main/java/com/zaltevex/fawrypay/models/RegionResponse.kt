/*
 * Gson-mapped region with an id, a code and Arabic and English names, all declared non-null and
 * mutable.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class RegionResponse(
    @SerializedName("id")
    var id: Int,
    @SerializedName("code")
    var code: String,
    @SerializedName("nameAr")
    var nameAr: String,
    @SerializedName("nameEn")
    var nameEn: String,
)
