/*
 * Maps a branch code and its Arabic and English names from JSON; each may be null.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class Branch(
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("nameAr")
    var nameAr: String? = null,
    @SerializedName("nameEn")
    var nameEn: String? = null
)
