/*
 * Maps one area from JSON by its serialized names, nesting the area's region as a RegionResponse.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class AreaNewResponse(
    @SerializedName("id")
    var id: Int,
    @SerializedName("code")
    var code: String,
    @SerializedName("nameAr")
    var nameAr: String,
    @SerializedName("nameEn")
    var nameEn: String,
    @SerializedName("region")
    var region: RegionResponse
)
