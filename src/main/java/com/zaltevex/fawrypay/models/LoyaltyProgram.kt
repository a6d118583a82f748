package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Holds both English and Arabic names; either may be null when the JSON omits that key.
 */
public data class LoyaltyProgram(
    @SerializedName("id")
    public val id: Int? = null,

    @SerializedName("nameEN")
    public val nameEn: String? = null,

    @SerializedName("nameAR")
    public val nameAr: String? = null
)
